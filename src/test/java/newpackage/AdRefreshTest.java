package newpackage;

import static org.junit.Assert.*;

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
}
