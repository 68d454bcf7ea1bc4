/*
 * Exercises play on the live canvas: the chicken's turning, throws by FIRE and by touch, hits and
 * misses per level, bombs, full counts per level, and the cleared and won states with their tunes.
 * Each throw goes through Phone.throwTo, which clears the extras, sets the aim, fires and waits
 * until the throw has landed; tune checks read the players' state by reflection.
 */
package newpackage;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** chickenFrame: 0 throws down the screen, 2 right, 4 up the screen (the top dog), 6 left; odd frames are diagonals. */
public class PlayTest {
    /**
     * Player.STARTED in the MIDP media API.
     */
    private static final int STARTED = 400;
    private ValentineGameCanvas canvas;

    @Before
    public void setUp() throws Exception {
        canvas = Phone.start();
        // The tune asserts expect a started player, which SoundTest shows needs sound on.
        GameState.soundOn = true;
    }

    @Test
    public void chickenTurnsOneStepEverySixFramesAndWraps() throws Exception {
        Phone.play(1);
        Phone.on(() -> {
            canvas.chickenFrame = 7;
            canvas.animTicks = 0;
        });
        // From 7 the chicken must wrap to 0; animTicks read at the first paint with frame 1 must
        // be 1, so the counter restarts on each turn.
        Phone.await(() -> canvas.chickenFrame == 0);
        final int[] ticks = new int[1];
        Phone.await(() -> {
            ticks[0] = canvas.animTicks;
            return canvas.chickenFrame == 1;
        });
        assertEquals(1, ticks[0]);
    }

    @Test
    public void throwAtADogCountsAndPlaysTheCoinTune() throws Exception {
        Phone.play(1);
        // Frame 4 aims at the top dog: a hit takes level 1's 6 down to 5 and starts the coin tune,
        // and the second throw waits for that tune to stop so its restart can be seen.
        Phone.throwTo(4);
        assertEquals(5, canvas.targetsLeft);
        assertEquals(5, GameState.gameState);
        assertEquals(STARTED, Phone.tune("coinPlayer"));
        Phone.await(() -> Phone.tune("coinPlayer") != STARTED);
        Phone.throwTo(4);
        assertEquals(4, canvas.targetsLeft);
        assertEquals(STARTED, Phone.tune("coinPlayer"));
    }

    @Test
    public void throwWhereNoDogStandsFailsTheLevelWithTheGameOverTune() throws Exception {
        Phone.play(1);
        // Frame 0, down the screen, finds no dog on level 1, so the level fails.
        Phone.throwTo(0);
        assertEquals(8, GameState.gameState);
        assertEquals(STARTED, Phone.tune("gameOverPlayer"));
    }

    @Test
    public void touchPressThrowsAndReleaseZeroesTheFlightOffsets() throws Exception {
        Phone.play(1);
        Phone.on(() -> {
            canvas.chickenFrame = 4;
            canvas.animTicks = 0;
            // The offsets are made nonzero so a sum of 0 after release proves that all three were
            // zeroed; press and release share one event so leverPressed is read between them.
            canvas.upY = canvas.leftX = canvas.downRightY = 0.6f;
        });
        final float[] seen = new float[2];
        Phone.on(() -> {
            canvas.pointerPressed(88, 150);
            seen[0] = canvas.leverPressed ? 1 : 0;
            canvas.pointerReleased(88, 150);
            seen[1] = canvas.upY + canvas.leftX + canvas.downRightY;
        });
        assertArrayEquals(new float[] {1, 0}, seen, 0.0f);
        Phone.await(() -> canvas.targetsLeft == 5);
    }

    @Test
    public void bombAtADogFailsAndElsewhereIsSpent() throws Exception {
        Phone.play(1);
        // With bomb set, throwTo places the bomb through bombAt and teddyAt; thrown down the
        // screen it hits no dog and the count stays 6, but at the top dog it fails the level.
        Phone.throwTo(0, true);
        assertEquals(5, GameState.gameState);
        assertEquals(6, canvas.targetsLeft);
        assertFalse(canvas.upHit);
        Phone.throwTo(4, true);
        assertEquals(8, GameState.gameState);
    }

    @Test
    public void dogsStandByLevel() throws Exception {
        // Each row is a level, a frame that hits, then a frame that misses: the hit must drop the
        // count by one and the miss must fail the level.
        int[][] levelHitMiss = {{3, 4, 2}, {4, 0, 6}, {6, 0, 2}, {7, 6, 2}, {8, 6, 3}, {9, 2, 5}, {10, 2, 1}};
        for (int[] c : levelHitMiss) {
            Phone.play(c[0]);
            int count = canvas.targetsLeft;
            Phone.throwTo(c[1]);
            assertEquals("level " + c[0], count - 1, canvas.targetsLeft);
            Phone.throwTo(c[2]);
            assertEquals("level " + c[0], 8, GameState.gameState);
        }
    }

    @Test
    public void countsPerLevel() throws Exception {
        // Full target counts for levels 1 to 10, indexed by level minus 1.
        int[] counts = {6, 8, 10, 6, 8, 10, 8, 10, 10, 10};
        for (int level = 1; level <= 10; level++) {
            Phone.play(level);
            assertEquals(counts[level - 1], canvas.targetsLeft);
        }
    }

    @Test
    public void levelClearedThenNextLevelThenGameWonAfterLevelTen() throws Exception {
        Phone.play(1);
        // With one target left the next hit clears the level; the right tap then moves on to level
        // 2 with 8 targets.
        Phone.on(() -> canvas.targetsLeft = 1);
        Phone.throwTo(4);
        assertEquals(12, GameState.gameState);
        assertEquals(STARTED, Phone.tune("winPlayer"));
        Phone.tap(0.4f, 0.0f);
        assertEquals(5, GameState.gameState);
        assertEquals(2, canvas.level);
        assertEquals(8, canvas.targetsLeft);

        Phone.play(10);
        Phone.on(() -> canvas.targetsLeft = 1);
        Phone.throwTo(2);
        // Clearing level 10 must end in state 13, not the cleared state 12.
        assertEquals(13, GameState.gameState);
    }

    @Test
    public void nextLevelStopsAtTen() throws Exception {
        // The test takes selection 3 on the cleared menu as next level: from level 10 it must keep
        // level 10 and still go to play.
        Phone.on(() -> {
            canvas.level = 10;
            GameState.gameState = 12;
            canvas.menuSelection = 3;
            canvas.keyPressed(canvas.getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
        });
        assertEquals(10, canvas.level);
        assertEquals(5, GameState.gameState);
    }
}
