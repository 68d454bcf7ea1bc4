package newpackage;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsCanvasAndReachesTitleAfterLogoAndSplash() throws Exception {
        ValentineGameCanvas canvas = Phone.start();
        assertSame(canvas, Display.getDisplay(Phone.midlet).getCurrent());
        assertEquals(2, GameState.gameState);
        assertNotNull(canvas.fontImages);
    }
}
