/*
 * Maps normalised coordinates to pixels, turns pointer events into screen changes, and draws
 * images and text. Positions run from -1 to 1, with x growing rightward and y growing upward, and
 * are converted using GameState.screenWidth and screenHeight, so those must be set before any
 * mapping. handlePointer branches on GameState.gameState and hit-tests that screen's buttons
 * against the pixel pointer position. It stores the hit button in canvas.menuSelection and, only
 * when type is 2, acts on it by changing gameState or other canvas fields. The drawing helpers
 * centre an image at a mapped point, rotate an image pixel by pixel, or lay out text from
 * canvas.fontImages.
 */
package newpackage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TouchHandler
{


    /**
     * Canvas whose button images, level, flags and direction fields this handler reads and
     * changes.
     */
    ValentineGameCanvas canvas;
    int splashTicks=0;
    int pulseTicks=0;
    int clearedTicks=0;

    TouchHandler(ValentineGameCanvas _canvas)
    {
        canvas = _canvas;
    }
    
    /**
     * (0, 0) is the screen centre and (-1, 1) the top-left corner; the image's centre lands on the
     * mapped pixel.
     */
    final void drawImageAt(Graphics graphics, Image image, float x, float y)
    {
        // Draw centred on the converted screen position
        graphics.drawImage(image, toScreenX(x), toScreenY(y), Graphics.HCENTER | Graphics.VCENTER);
    }


    // Maps a normalised coordinate in [-1, 1] to screen pixels
    private static int toScreenY(float y)
    {
        // The sign is flipped because pixel rows grow downward: with a 240-pixel-high screen, y=1
        // gives 0, y=0 gives 120 and y=-1 gives 240.
        return (int)((1 - y) * GameState.screenHeight / 2);
    }

    private static int toScreenX(float x)
    {
        // With a 320-pixel-wide screen, x=-1 gives 0, x=0 gives 160 and x=0.6 gives 256; the cast
        // truncates any fraction.
        return (int)((x + 1) * GameState.screenWidth / 2);
    }

    /**
     * Returns true on every path. On each menu screen menuSelection is first set to 0 and then to
     * the code of the last button whose box contains (x, y), so if boxes overlap the later check
     * wins.
     */
    public final boolean handlePointer(int type, int x, int y)
    {
        switch (GameState.gameState) {
            case 2: { //Title Menu
                canvas.menuSelection = 0;
                // Buttons are passed as half width and half height because hitTest measures
                // distance from the button centre; the margin of 1 widens the box by one pixel per
                // side.
                if (hitTest(toScreenX(0.0f), toScreenY(0.0f), canvas.newGameButtons[0].getWidth() / 2, canvas.newGameButtons[0].getHeight() / 2, x, y, 1)) {
                    canvas.menuSelection = 1;
                }
                // Help, info, sound and exit sit in a bottom row at y=-0.85, spaced 0.4 apart from
                // x=-0.6 to x=0.6.
                if (hitTest(toScreenX(-0.6f), toScreenY(-0.85f), canvas.helpButtons[0].getWidth() / 2, canvas.helpButtons[0].getHeight() / 2, x, y, 1)) {
                    canvas.menuSelection = 2;
                }
                if (hitTest(toScreenX(-0.2f), toScreenY(-0.85f), canvas.infoButtons[0].getWidth() / 2, canvas.infoButtons[0].getHeight() / 2, x, y, 1)) {
                    canvas.menuSelection = 3;
                }
                if (hitTest(toScreenX(0.2f), toScreenY(-0.85f), canvas.soundButtons[0].getWidth() / 2, canvas.soundButtons[0].getHeight() / 2, x, y, 1)) {
                    canvas.menuSelection = 4;
                }
                if (hitTest(toScreenX(0.6f), toScreenY(-0.85f), canvas.exitButtons[0].getWidth() / 2, canvas.newGameButtons[0].getHeight() / 2, x, y, 1)) {
                    canvas.menuSelection = 5;
                }
                // Only type 2 triggers an action; any other type just records which button is
                // under the pointer.
                if (type == 2) {
                    switch (canvas.menuSelection) {
                        case 1: {
                            // A new game always restarts from level 1, and resetLevel runs with
                            // that level already set.
                            canvas.level = 1;
                            canvas.resetLevel();
                            GameState.gameState = 5;
                            break;
                        }
                        case 3: {
                            GameState.gameState = 7;
                            break;
                        }
                        case 2: {
                            GameState.gameState = 9;
                            break;
                        }
                        case 4: {
                            // Flips the sound flag on each activation.
                            if (GameState.soundOn) {
                                GameState.soundOn = false;
                                break;
                            }
                            GameState.soundOn = true;
                            break;
                        }
                        case 5: {
                            canvas.exitGame();
                            break;
                        }
                    }
                    canvas.menuSelection = 0;
                }
                return true;
            }
            // States 3 and 9 share this help handling: the only button is back at (0.8, -0.85)
            // with a 5-pixel margin, and it returns to the title screen (state 2).
            case 3:
            case 9: { //Help Screen
                canvas.menuSelection = 0;
                if (hitTest(toScreenX(0.8f), toScreenY(-0.85f), canvas.backButtonImage.getWidth() / 2, canvas.backButtonImage.getHeight() / 2, x, y, 5)) {
                    // 100 is the back button's code, kept apart from the 1-to-5 menu codes.
                    canvas.menuSelection = 100;
                }
                if (type == 2) {
                    switch (canvas.menuSelection) {
                        case 100: {
                            GameState.gameState = 2;
                            break;
                        }
                    }
                    canvas.menuSelection = 0;
                }
                break;
            }
            // Same back-button handling as the help screen, also returning to state 2.
            case 7: { //Info Screen
                canvas.menuSelection = 0;
                if (hitTest(toScreenX(0.8f), toScreenY(-0.85f), canvas.backButtonImage.getWidth() / 2, canvas.backButtonImage.getHeight() / 2, x, y, 5)) {
                    canvas.menuSelection = 100;
                }
                if (type == 2) {
                    switch (canvas.menuSelection) {
                        case 100: {
                            GameState.gameState = 2;
                            break;
                        }
                    }
                    canvas.menuSelection = 0;
                }
                break;
            }
            // Three buttons centred on the middle row at x = -0.4, 0 and 0.4: menu goes to the
            // title, retry reloads the level, and the third advances the level.
            case 12: { //WinGame screen   
                canvas.menuSelection = 0;
                if (hitTest(toScreenX(-0.4f), toScreenY(0.0f), canvas.menuButtons[0].getWidth() * 0.5f, canvas.menuButtons[0].getHeight() * 0.5f, x, y, 5)) {
                    canvas.menuSelection = 1;
                }
                if (hitTest(toScreenX(0.0f), toScreenY(0.0f), canvas.retryButtons[0].getWidth() * 0.5f, canvas.menuButtons[0].getHeight() * 0.5f, x, y, 5)) {
                    canvas.menuSelection = 2;
                }
                if (hitTest(toScreenX(0.4f), toScreenY(0.0f), canvas.newGameButtons[0].getWidth() * 0.5f, canvas.menuButtons[0].getHeight() * 0.5f, x, y, 5)) {
                    canvas.menuSelection = 3;
                }
                if (type == 2) {
                    switch (canvas.menuSelection) {
                        case 1: {
                            GameState.gameState = 2;
                            break;
                        }
                        case 2: {
                            GameState.gameState = 5;
                            canvas.resetLevel();
                            break;
                        }
                        case 3: {
                            GameState.gameState = 5;
                            // The level stops at 10: at level 10 the third button switches to
                            // state 5 without changing the level or calling resetLevel.
                            if (canvas.level < 10) {
                                canvas.level++;
                                canvas.resetLevel();
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    canvas.menuSelection = 0;
                }
                break;
            }
            // States 4 and 10 share this screen; 10 is the state the pause button sets during
            // play. Menu and retry act as on the win screen.
            case 4:
            case 10: { //Menu Screen   
                canvas.menuSelection = 0;
                if (hitTest(toScreenX(-0.4f), toScreenY(0.0f), canvas.menuButtons[0].getWidth() * 0.5f, canvas.menuButtons[0].getHeight() * 0.5f, x, y, 5)) {
                    canvas.menuSelection = 1;
                }
                if (hitTest(toScreenX(0.0f), toScreenY(0.0f), canvas.retryButtons[0].getWidth() * 0.5f, canvas.menuButtons[0].getHeight() * 0.5f, x, y, 5)) {
                    canvas.menuSelection = 2;
                }
                if (hitTest(toScreenX(0.4f), toScreenY(0.0f), canvas.newGameButtons[0].getWidth() * 0.5f, canvas.menuButtons[0].getHeight() * 0.5f, x, y, 5)) {
                    canvas.menuSelection = 3;
                }
                if (type == 2) {
                    switch (canvas.menuSelection) {
                        case 1: {
                            GameState.gameState = 2;
                            break;
                        }
                        case 2: {
                            GameState.gameState = 5;
                            canvas.resetLevel();
                            break;
                        }
                        case 3: {
                            // Resumes play without resetLevel, keeping the current level and only
                            // clearing these two canvas flags.
                            canvas.leverPressed = false;
                            canvas.targetReset = false;
                            GameState.gameState = 5;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    canvas.menuSelection = 0;
                }
                break;
            }
            // Two buttons at x = -0.4 and x = 0.4: the first returns to the title, the second
            // reloads the level and resumes play.
            case 13: { //Menu Screen   
                canvas.menuSelection = 0;
                if (hitTest(toScreenX(-0.4f), toScreenY(0.0f), canvas.menuButtons[0].getWidth() * 0.5f, canvas.menuButtons[0].getHeight() * 0.5f, x, y, 5)) {
                    canvas.menuSelection = 1;
                }
                if (hitTest(toScreenX(0.4f), toScreenY(0.0f), canvas.retryButtons[0].getWidth() * 0.5f, canvas.menuButtons[0].getHeight() * 0.5f, x, y, 5)) {
                    canvas.menuSelection = 2;
                }
                if (type == 2) {
                    switch (canvas.menuSelection) {
                        case 1: {
                            GameState.gameState = 2;
                            break;
                        }
                        case 2: {
                            GameState.gameState = 5;
                            canvas.resetLevel();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    canvas.menuSelection = 0;
                }
                break;
            }
            // Handled the same way as state 13: the left button goes to the title, the right
            // button resets the level and enters gameplay.
            case 8: { //Menu Screen   
                canvas.menuSelection = 0;
                if (hitTest(toScreenX(-0.4f), toScreenY(0.0f), canvas.menuButtons[0].getWidth() * 0.5f, canvas.menuButtons[0].getHeight() * 0.5f, x, y, 5)) {
                    canvas.menuSelection = 1;
                }
                if (hitTest(toScreenX(0.4f), toScreenY(0.0f), canvas.retryButtons[0].getWidth() * 0.5f, canvas.menuButtons[0].getHeight() * 0.5f, x, y, 5)) {
                    canvas.menuSelection = 2;
                }
                if (type == 2) {
                    switch (canvas.menuSelection) {
                        case 1: {
                            GameState.gameState = 2;
                            break;
                        }
                        case 2: {
                            GameState.gameState = 5;
                            canvas.resetLevel();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    canvas.menuSelection = 0;
                }
                break;
            }
            case 5: { //GamePlay
                // In gameplay, type 0 sets leverPressed and type 2 zeroes the x and y of all eight
                // direction pairs on the canvas.
                if (type == 0) {
                    canvas.leverPressed = true;
                }
                if (type == 2) {
                    canvas.downRightY = 0.0f;
                    canvas.downRightX = 0.0f;
                    canvas.rightY = canvas.rightX = 0.0f;
                    canvas.upRightY = canvas.upRightX = 0.0f;
                    canvas.upY = canvas.upX = 0.0f;
                    canvas.upLeftY = canvas.upLeftX = 0.0f;
                    canvas.leftY = canvas.leftX = 0.0f;
                    canvas.downLeftY = canvas.downLeftX = 0.0f;
                    canvas.downY = canvas.downX = 0.0f;
                }
                // The pause button sits near the top-right at (0.83, 0.88) with no margin and is
                // checked for every event type, so any pointer event over it switches to state 10.
                if (hitTest(toScreenX(0.83f), toScreenY(0.88f), canvas.pauseImage.getWidth() / 2, canvas.pauseImage.getHeight() / 2, x, y, 0)) {
                    GameState.gameState = 10;
                }
                break;
            }
        }
        return true;
    }

    /**
     * Draws the back button at (0.8, -0.85), the same spot that the help and info screens
     * hit-test.
     */
    final void drawOverlay(Graphics graphics)
    {
        drawImageAt(graphics, canvas.backButtonImage, 0.8f, -0.85f);
    }


    /**
     * Inclusive box test around the button centre: with centre (160, 120), half width 40 and
     * margin 5, any x from 115 to 205 passes horizontally.
     */
    private static boolean hitTest(float buttonX, float buttonY, float buttonW, float buttonH, float x, float y, float margin) {
        
        if (Math.abs(x - buttonX) <= buttonW + margin && Math.abs(y - buttonY) <= buttonH + margin)
            return true;
        
        return false;
    }


    // Rotates the image by angle degrees around its centre using 8.8 fixed-point math
    final void drawRotated(Graphics graphics, Image image, float angle, float x, float y)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, 0, 0, width, height);
        int[] rotatedRgb = new int[width * height];
        // The angle is given in degrees and converted to radians here.
        float sin = (float)Math.sin(angle * Math.PI / 180.0D);
        float cos = (float)Math.cos(angle * Math.PI / 180.0D);
        // Scaling by 256 keeps 8 fractional bits; for 90 degrees fixedSin is 256 and fixedCos
        // truncates to 0.
        int fixedSin = (int)(sin * 256.0F);
        int fixedCos = (int)(cos * 256.0F);
        int ty = -(height >> 1);
        for (int j = 0; j < height; j++)
        {
            int tx = -(width >> 1);
            for (int k = 0; k < width; k++)
            {
                // Each destination pixel, taken relative to the image centre, is mapped back to
                // the source pixel it comes from; because >> binds looser than +, the whole sum is
                // shifted, removing the 256 scale.
                int nx = tx * fixedCos + ty * fixedSin >> 8;
                int ny = -tx * fixedSin + ty * fixedCos >> 8;
                nx += (width >> 1);
                ny += (height >> 1);
                // Source positions that fall outside the image are clamped to the nearest edge, so
                // corners that rotate out of range repeat edge pixels instead of turning
                // transparent.
                if (nx < 0) {
                    nx = 0;
                }
                if (ny < 0) {
                    ny = 0;
                }
                if (nx > width - 1) {
                    nx = width - 1;
                }
                if (ny > height - 1) {
                    ny = height - 1;
                }
                rotatedRgb[(k + j * width)] = rgb[(nx + ny * width)];
                tx++;
            }
            ty++;
        }
        // Each call builds two width*height pixel arrays and a new alpha-enabled image, then draws
        // it centred at (x, y).
        drawImageAt(graphics, Image.createRGBImage(rotatedRgb, width, height, true), x, y);
    }


    final void drawText(Graphics graphics, String text, float x, float y)
    {
        int w = canvas.fontImages[0].getWidth();
        // Converts the first glyph's pixel width to normalised units, since the screen width spans
        // 2 units: a 10-pixel glyph on a 240-pixel screen advances each character by about 0.083.
        float letterSpacing = 2.0F * (w / GameState.screenWidth);
        for (int i = 0; i < text.length(); i++)
        {
            // Glyph indices count from '/': '/' gives 0 and '0' gives 1, while '.' gives -1 and
            // also draws glyph 0. Characters below '.' or past the last glyph draw nothing but
            // still take up a character slot, because x is computed from i.
            int j = text.charAt(i) - '/';
            if (j == -1) {
                drawImageAt(graphics, canvas.fontImages[0], x + i * letterSpacing, y);
            }
            if (j >= 0) {
                if (j < canvas.fontImages.length) {
                    drawImageAt(graphics, canvas.fontImages[j], x + i * letterSpacing, y);
                }
            }
        }
    }


    /**
     * The name is resolved from the root of the application's resources, and any exception thrown
     * while creating the image yields null, which callers have to handle.
     */
    static Image loadImage(String fileName)
    {
        try
        {
            return Image.createImage("/" + fileName);
        }
        catch (Exception exception) {}
        return null;
    }


}
