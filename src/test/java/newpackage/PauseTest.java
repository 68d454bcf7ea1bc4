/*
 * Covers the pause screen, state 10, which is reached by the on-screen button, the -7 soft key,
 * pauseApp and hideNotify, along with its resume, retry and menu choices. Each test starts at
 * level 2 with targetsLeft forced to 5, so a count still at 5 means resume, while 8, level 2's
 * full count, means retry.
 */
package newpackage;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class PauseTest {
    private ValentineGameCanvas canvas;

    @Before
    public void setUp() throws Exception {
        canvas = Phone.start();
        Phone.play(2);
        Phone.on(() -> canvas.targetsLeft = 5);
    }

    @Test
    public void pauseButtonThenResume() throws Exception {
        // (0.83, 0.88) maps to 91.5% of the width and 6% of the height from the top, near the
        // top-right corner.
        Phone.tap(0.83f, 0.88f);
        assertEquals(10, GameState.gameState);
        Phone.tap(0.4f, 0.0f);
        assertEquals(5, GameState.gameState);
        assertEquals(5, canvas.targetsLeft);
        assertFalse(canvas.leverPressed);
    }

    @Test
    public void softKeyPauseThenRetryAndMenuByKeys() throws Exception {
        Phone.softKey(-7);
        assertEquals(10, GameState.gameState);
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.FIRE);
        assertEquals(5, GameState.gameState);
        assertEquals(8, canvas.targetsLeft);
        Phone.softKey(-7);
        Phone.key(Canvas.FIRE);
        assertEquals(2, GameState.gameState);
    }

    @Test
    public void hostPausingOrHidingTheMidletPauses() throws Exception {
        Phone.on(() -> Phone.midlet.pauseApp());
        assertEquals(10, GameState.gameState);
        Phone.tap(0.0f, 0.0f);
        assertEquals(5, GameState.gameState);
        assertEquals(8, canvas.targetsLeft);
        // hideNotify, like pauseApp, is called on the event thread as the host would call it.
        Phone.on(() -> canvas.hideNotify());
        assertEquals(10, GameState.gameState);
        Phone.tap(-0.4f, 0.0f);
        assertEquals(2, GameState.gameState);
    }
}
