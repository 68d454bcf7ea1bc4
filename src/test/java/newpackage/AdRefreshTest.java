/*
 * Checks the MIDlet's ad refresh on the shared headless emulator: running a RefreshTask by hand
 * must leave gameState at the title's 2 with the canvas still current, and a pause followed by
 * startApp must cancel the old ad timer and leave a new live one.
 */
package newpackage;

import static org.junit.Assert.*;

import java.util.Timer;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class AdRefreshTest {
    @Test
    public void refreshTaskAsksForAnAdAndTheGameGoesOn() throws Exception {
        ValentineGameCanvas canvas = Phone.start();
        GameState.gameState = 2;
        Display display = Display.getDisplay(Phone.midlet);
        new RefreshTask(Phone.midlet, display).run();
        assertEquals(2, GameState.gameState);
        assertSame(canvas, display.getCurrent());
    }

    @Test
    public void startAgainAfterAPauseKeepsOneAdTimer() throws Exception {
        Phone.start();
        Phone.title();
        Timer timer = Phone.adTimer();
        // Pause and start run as one action on the display's event thread, so no paint or input
        // falls between them.
        Phone.on(() -> {
            Phone.midlet.pauseApp();
            Phone.midlet.startApp();
        });
        assertTrue(Phone.cancelled(timer));
        assertFalse(Phone.cancelled(Phone.adTimer()));
        assertEquals(2, GameState.gameState);
    }
}
