package newpackage;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Test helper: one real MIDlet, started once in MicroEmulator's headless mode and shared by the tests. */
final class Phone {
    static ValentineFlirtBoy midlet;
    static ValentineGameCanvas canvas;

    static synchronized ValentineGameCanvas start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] {"--usesystemclassloader", "newpackage.ValentineFlirtBoy"});
            midlet = (ValentineFlirtBoy) MIDletBridge.getCurrentMIDlet();
            await(() -> Display.getDisplay(midlet).getCurrent() != null && GameState.gameState == 2);
            canvas = (ValentineGameCanvas) Display.getDisplay(midlet).getCurrent();
        }
        return canvas;
    }

    /** Waits, as the game's repaint thread moves on, until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(5);
        }
    }
}
