package newpackage;

import java.util.Random;

public final class GameState {
    public static boolean soundOn = true;
    public static Random random = new Random();
    public static float frameTime = 0.0f;
    static int offsetY;
    static int offsetX = 0;
    static float screenWidth;
    static float screenHeight;
    public static int gameState=0;


}
