package newpackage;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Test helper: the real MIDlet, started in MicroEmulator's headless mode and shared by the tests. */
final class Phone {
    /**
     * Shared by all test classes: start() boots the MIDlet only once, and restart() replaces it.
     */
    static ValentineFlirtBoy midlet;
    static ValentineGameCanvas canvas;

    static synchronized ValentineGameCanvas start() throws Exception {
        if (canvas == null) {
            // The MIDlet must be loaded by the tests' class loader, or the cast below and the
            // static GameState fields would refer to other classes.
            Headless.main(new String[] {"--usesystemclassloader", "newpackage.ValentineFlirtBoy"});
            midlet = (ValentineFlirtBoy) MIDletBridge.getCurrentMIDlet();
            // Logo and splash come first, so this waits up to 20 s for a shown Displayable and the
            // title state.
            long end = System.currentTimeMillis() + 20000;
            while (Display.getDisplay(midlet).getCurrent() == null || GameState.gameState != 2) {
                if (System.currentTimeMillis() > end) throw new AssertionError("title menu not reached");
                Thread.sleep(10);
            }
            canvas = (ValentineGameCanvas) Display.getDisplay(midlet).getCurrent();
        }
        return canvas;
    }

    /** After the host has ended the MIDlet: stops its game loop and starts a new MIDlet. */
    static synchronized void restart() throws Exception {
        // Any thread still inside ValentineGameCanvas.run is the ended MIDlet's game loop. It is
        // interrupted so it stops changing the static GameState the new MIDlet shares.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals(ValentineGameCanvas.class.getName()) && frame.getMethodName().equals("run")) {
                    thread.interrupt();
                }
            }
        }
        // A null canvas makes start() boot anew.
        canvas = null;
        start();
    }

    /** Runs the action on the display's event thread, between two paints, as the host delivers input. */
    static void on(final Runnable action) throws Exception {
        // The test thread blocks until the action has run. countDown sits in finally so an action
        // that throws still ends the wait.
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("event thread stuck");
    }

    /** Waits, as the game's repaint thread moves on, until the condition holds between two paints. */
    static void await(final Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for up to 15 s. Each check runs on the event thread, so it reads state
        // between paints. The array lets the lambda hand back its result.
        long end = System.currentTimeMillis() + 15000;
        final boolean[] holds = new boolean[1];
        while (true) {
            on(() -> {
                try {
                    holds[0] = condition.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            if (holds[0]) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    static void title() throws Exception {
        on(() -> {
            GameState.gameState = 2;
            // Selection 0 is the starting point that pick's count of DOWN presses assumes.
            canvas.menuSelection = 0;
        });
    }

    static void play(final int level) throws Exception {
        on(() -> {
            canvas.level = level;
            // level must be set before resetLevel, which sets the count for it (level 3 gives 10
            // targets). Play state goes last, inside the same event.
            canvas.resetLevel();
            GameState.gameState = 5;
        });
    }

    static void key(int gameAction) throws Exception {
        // The code is looked up off the event thread; press and release then go in as one event.
        final int code = canvas.getKeyCode(gameAction);
        on(() -> {
            canvas.keyPressed(code);
            canvas.keyReleased(code);
        });
    }

    static void softKey(final int code) throws Exception {
        // Only a press is sent; the tests expect soft keys to act on it.
        on(() -> canvas.keyPressed(code));
    }

    /** A tap at a screen point in the code's own coordinates (x and y from -1 to 1, y up). */
    static void tap(float x, float y) throws Exception {
        // E.g. on a 240 by 320 screen, tap(0.6, -0.85) gives px = 1.6 * 240 / 2 = 192 and py =
        // 1.85 * 320 / 2 = 296.
        final int px = (int) ((x + 1) * GameState.screenWidth / 2);
        final int py = (int) ((1 - y) * GameState.screenHeight / 2);
        on(() -> {
            canvas.pointerPressed(px, py);
            canvas.pointerReleased(px, py);
        });
    }

    /** Loads an arrow, turns the chicken to the direction and throws with FIRE; returns when the throw has landed. */
    static void throwTo(int chickenFrame) throws Exception {
        throwTo(chickenFrame, false);
    }

    static void throwTo(final int chickenFrame, final boolean bomb) throws Exception {
        // The count is taken before the throw so the wait below can see it drop.
        final int count = canvas.targetsLeft;
        on(() -> {
            canvas.targetReset = canvas.bombMode = false;
            canvas.bombAt = bomb ? canvas.targetsLeft : 0;
            canvas.heartAt = 0;
            canvas.teddyAt = bomb ? 1 : 0;
            canvas.chickenFrame = chickenFrame;
            // animTicks 0 holds the chicken on chickenFrame long enough for FIRE to throw that
            // way.
            canvas.animTicks = 0;
            canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
            canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
        });
        // Landed means the lever is up and either a target fell, play ended, or no next step is
        // pending.
        await(() -> !canvas.leverPressed && (canvas.targetsLeft < count || GameState.gameState != 5 || !canvas.pendingNext));
    }

    /** The state of one of the game's tune players (coinPlayer, gameOverPlayer or winPlayer). */
    static int tune(String player) throws Exception {
        // The players are private, hence reflection; 400 is Player.STARTED.
        Field field = ValentineGameCanvas.class.getDeclaredField(player);
        field.setAccessible(true);
        return ((Player) field.get(canvas)).getState();
    }

    /** The MIDlet's ad refresh timer. */
    static Timer adTimer() throws Exception {
        Field field = ValentineFlirtBoy.class.getDeclaredField("timer");
        field.setAccessible(true);
        return (Timer) field.get(midlet);
    }

    /** A cancelled Timer takes no new task. */
    static boolean cancelled(Timer timer) {
        // A live timer does run the empty task, once, at no cost.
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }
}
