/*
 * Walks the canvas's menus: the title menu by keys, its wrap-around and by touch, the two title
 * sub-screens that lead back to the title, and the menus after a failed level, a cleared level and
 * a won game. Each test sets state on the event thread through Phone, sends keys or taps, then
 * reads gameState, level, targetsLeft and menuSelection.
 */
package newpackage;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    private ValentineGameCanvas canvas;

    @Before
    public void setUp() throws Exception {
        canvas = Phone.start();
    }

    /**
     * Phone.title leaves menuSelection at 0, so pick(1) is one DOWN, which the title test expects
     * to land on item 1.
     */
    private void pick(int downs) throws Exception {
        Phone.title();
        for (int i = 0; i < downs; i++) Phone.key(Canvas.DOWN);
        Phone.key(Canvas.FIRE);
    }

    @Test
    public void titleMenuByKeys() throws Exception {
        // The first item starts level 1 with its 6 targets; the second and third items open
        // screens 9 and 7.
        pick(1);
        assertEquals(5, GameState.gameState);
        assertEquals(1, canvas.level);
        assertEquals(6, canvas.targetsLeft);
        pick(2);
        assertEquals(9, GameState.gameState);
        pick(3);
        assertEquals(7, GameState.gameState);
    }

    @Test
    public void titleMenuSelectionWraps() throws Exception {
        // From 0 one DOWN then UP must give 5, and DOWN from 5 must give 1, so the list wraps both
        // ways over items 1 to 5.
        Phone.title();
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.UP);
        assertEquals(5, canvas.menuSelection);
        Phone.key(Canvas.DOWN);
        assertEquals(1, canvas.menuSelection);
    }

    @Test
    public void titleMenuByTouch() throws Exception {
        Phone.title();
        // The centre starts play, and taps along y = -0.85 at x = -0.6 and -0.2 open screens 9 and
        // 7.
        Phone.tap(0.0f, 0.0f);
        assertEquals(5, GameState.gameState);
        assertEquals(1, canvas.level);
        Phone.title();
        Phone.tap(-0.6f, -0.85f);
        assertEquals(9, GameState.gameState);
        Phone.title();
        Phone.tap(-0.2f, -0.85f);
        assertEquals(7, GameState.gameState);
    }

    @Test
    public void helpAndInfoGoBackToTheTitle() throws Exception {
        for (int screen : new int[] {9, 7}) {
            // The screen is set on the event thread so the next paint shows it before the input;
            // both the tap at (0.8, -0.85) and the -7 soft key must return to the title.
            Phone.on(() -> GameState.gameState = screen);
            Phone.tap(0.8f, -0.85f);
            assertEquals(2, GameState.gameState);
            Phone.on(() -> GameState.gameState = screen);
            Phone.softKey(-7);
            assertEquals(2, GameState.gameState);
        }
    }

    @Test
    public void levelFailedMenu() throws Exception {
        // A throw with chickenFrame 1 fails level 3; UP then sets selection 2, and FIRE retries
        // level 3 with its full 10 targets.
        Phone.play(3);
        Phone.throwTo(1);
        assertEquals(8, GameState.gameState);
        Phone.key(Canvas.UP);
        assertEquals(2, canvas.menuSelection);
        Phone.key(Canvas.FIRE);
        assertEquals(5, GameState.gameState);
        assertEquals(10, canvas.targetsLeft);
        Phone.on(() -> GameState.gameState = 8);
        // A tap left of centre returns to the title, and one right of centre retries.
        Phone.tap(-0.4f, 0.0f);
        assertEquals(2, GameState.gameState);
        Phone.on(() -> GameState.gameState = 8);
        Phone.tap(0.4f, 0.0f);
        assertEquals(5, GameState.gameState);
    }

    @Test
    public void levelClearedMenu() throws Exception {
        Phone.play(4);
        Phone.on(() -> {
            // targetsLeft is lowered first, so a count of 6 after the centre tap shows level 4
            // restarted; UP then FIRE must move on to level 5.
            canvas.targetsLeft = 2;
            GameState.gameState = 12;
        });
        Phone.tap(0.0f, 0.0f);
        assertEquals(5, GameState.gameState);
        assertEquals(6, canvas.targetsLeft);
        Phone.on(() -> GameState.gameState = 12);
        Phone.tap(-0.4f, 0.0f);
        assertEquals(2, GameState.gameState);
        Phone.on(() -> GameState.gameState = 12);
        Phone.key(Canvas.UP);
        Phone.key(Canvas.FIRE);
        assertEquals(5, GameState.gameState);
        assertEquals(5, canvas.level);
    }

    @Test
    public void wonMenu() throws Exception {
        Phone.play(9);
        Phone.on(() -> {
            canvas.targetsLeft = 3;
            GameState.gameState = 13;
        });
        // On the won menu the right tap restarts play with 10 targets, and DOWN then FIRE goes to
        // the title.
        Phone.tap(0.4f, 0.0f);
        assertEquals(5, GameState.gameState);
        assertEquals(10, canvas.targetsLeft);
        Phone.on(() -> GameState.gameState = 13);
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.FIRE);
        assertEquals(2, GameState.gameState);
    }
}
