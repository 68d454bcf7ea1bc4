/*
 * Drives the title's exit item three ways (UP then FIRE, a tap, and the -7 soft key) and checks
 * each time that the host ended the MIDlet and its ad timer is cancelled, then restarts a fresh
 * MIDlet with a new canvas.
 */
package newpackage;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitOnTheTitleByKeysTouchOrSoftKeyEndsTheMidlet() throws Exception {
        for (int way = 0; way < 3; way++) {
            ValentineGameCanvas canvas = Phone.start();
            Phone.title();
            if (way == 0) {
                Phone.key(Canvas.UP);
                Phone.key(Canvas.FIRE);
            } else if (way == 1) {
                // Through Phone.tap, (0.6, -0.85) lands at 80% of the screen width and 92.5% of
                // its height from the top.
                Phone.tap(0.6f, -0.85f);
            } else {
                Phone.softKey(-7);
            }
            assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
            assertTrue(Phone.cancelled(Phone.adTimer()));
            Phone.restart();
            assertNotSame(canvas, Phone.canvas);
        }
    }
}
