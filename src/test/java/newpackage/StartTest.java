/*
 * Restarts the MIDlet and expects at least 4.5 seconds before the title appears, with the new
 * canvas current and its font images loaded.
 */
package newpackage;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsCanvasAndReachesTitleAfterLogoAndSplash() throws Exception {
        long started = System.currentTimeMillis();
        Phone.restart();
        assertTrue(System.currentTimeMillis() - started >= 4500);
        assertSame(Phone.canvas, Display.getDisplay(Phone.midlet).getCurrent());
        assertEquals(2, GameState.gameState);
        assertNotNull(Phone.canvas.fontImages);
    }
}
