/*
 * Checks the sound switch: the title item four DOWNs from selection 0 turns it off by keys and a
 * tap at (0.2, -0.85) turns it back on, and the -6 soft key toggles it during play with no coin
 * tune starting while it is off. The @After turns sound back on for the tests that follow.
 */
package newpackage;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

public class SoundTest {
    private static final int STARTED = 400;

    @After
    public void soundBackOn() {
        GameState.soundOn = true;
    }

    @Test
    public void titleSoundItemTogglesByKeysAndTouch() throws Exception {
        Phone.start();
        GameState.soundOn = true;
        Phone.title();
        for (int i = 0; i < 4; i++) Phone.key(Canvas.DOWN);
        Phone.key(Canvas.FIRE);
        assertFalse(GameState.soundOn);
        assertEquals(2, GameState.gameState);
        Phone.tap(0.2f, -0.85f);
        assertTrue(GameState.soundOn);
    }

    @Test
    public void leftSoftKeyInPlayTurnsSoundOffAndNoTunePlays() throws Exception {
        ValentineGameCanvas canvas = Phone.start();
        GameState.soundOn = true;
        Phone.play(1);
        Phone.softKey(-6);
        assertFalse(GameState.soundOn);
        // Waiting for any earlier coin tune to stop means that a non-started player after the hit
        // comes from the switch.
        Phone.await(() -> Phone.tune("coinPlayer") != STARTED);
        Phone.throwTo(4);
        assertEquals(5, canvas.targetsLeft);
        assertNotEquals(STARTED, Phone.tune("coinPlayer"));
        Phone.softKey(-6);
        assertTrue(GameState.soundOn);
    }
}
