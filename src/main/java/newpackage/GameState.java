/*
 * Static state shared by all classes; gameState picks the current screen, for example 2 for the
 * title menu and 5 for gameplay.
 */
package newpackage;

import java.util.Random;

public final class GameState {
    public static boolean soundOn = true;
    public static Random random = new Random();
    public static float frameTime = 0.0f;
    static float offsetY;
    static float offsetX = 0;
    static float randomOffset;
    static float screenWidth;
    static float screenHeight;
    public static int gameState=0;


}
