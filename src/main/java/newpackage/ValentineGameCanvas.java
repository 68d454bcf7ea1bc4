/*
 * Runs a MIDP game on one full-screen canvas. The constructor loads images and three MIDI players,
 * run() requests a repaint about every 100 ms, and paint() both draws and advances the game
 * according to the shared GameState.gameState value: splash, menus, help, about, pause, failed,
 * cleared, final screens, and play in state 5. keyPressed and paint change that state and
 * menuSelection, while touches go to a TouchHandler that also draws and keeps the splash, pulse
 * and cleared tick counters. During play a chicken turns through eight directions, and FIRE
 * launches the loaded item that way; the direction it reaches decides whether the target count
 * drops, the level fails, or a bomb is discarded. resetLevel must run before each level so the
 * target count, flags and flight offsets start fresh.
 */
package newpackage;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Holds all game state as plain fields, shared with TouchHandler through its canvas reference, and
 * is also the Runnable whose run() loop drives repainting once some thread executes it; paint() is
 * therefore the single place where play advances, one step per repaint.
 */
public final class ValentineGameCanvas extends Canvas implements Runnable {

    /**
     * Source for randomDigit; the item slots and the random offset in resetLevel use
     * GameState.random instead.
     */
    private Random random = new Random();
    /**
     * Kept so the game can shut itself down: exit paths cast it to ValentineFlirtBoy to call
     * destroyApp(true) and then call notifyDestroyed.
     */
    private MIDlet midlet;
    /**
     * Eight chicken frames; the index held in chickenFrame also selects the flight direction in
     * paint (0 up, then clockwise through up-right, right, down-right, down, down-left, left and
     * up-left at 7).
     */
    Image[] chickenImages;
    Image levelClearedImage;
    Image heartImage;
    Image teddyImage;
    Image levelImage;
    Image targetImage;
    Image levelFailedImage;
    Image pausedImage;
    Image happyImage;
    /**
     * Current chicken frame, 0..7, and therefore the direction a shot would take right now.
     */
    int chickenFrame = 0;
    /**
     * Repaints since the chicken last turned; paint advances chickenFrame once this exceeds 5.
     */
    int animTicks = 0;
    Image[] nextLevelImages;
    /**
     * Current level, 1..10; resetLevel reads it to set the target count, and paint reads it for
     * the background, the dogs drawn and the hit rules.
     */
    int level = 1;
    /**
     * Values of targetsLeft at which the heart and the teddy become the loaded item; paint redraws
     * them from randomDigit whenever targetReset is set.
     */
    int heartAt;
    int teddyAt;
    /**
     * Set by paint for whichever of heart or teddy is currently loaded, so the matching image
     * replaces arrowImage.
     */
    boolean heartShown;
    boolean teddyShown;
    /**
     * MIDI players for a scored target, a failed level and a cleared level; each stays null if
     * creation failed, and the play methods recreate them after use.
     */
    private Player coinPlayer;
    private Player gameOverPlayer;
    private Player winPlayer;
    /**
     * Receives pointer events and performs all drawing in paint, which also reads and resets its
     * tick counters.
     */
    private TouchHandler canvasTouchHandler = null;
    private ScoreStore scoreStore;
    /**
     * Highlighted item on the current menu, counted from 1; 0 means none is highlighted after a
     * choice on the failed, paused, cleared or final screens.
     */
    int menuSelection = 0;
    /**
     * Three score slots read from scoreStore by loadScores.
     */
    private int[] scores;
    /**
     * Eleven equal slices of fontstrip.png cut by loadFontImages.
     */
    Image[] fontImages;
    /**
     * Play backgrounds chosen by level parity in paint: even levels use index 0, odd levels index
     * 1.
     */
    Image[] backgroundImages;
    Image helpBackground;
    Image menuBackground;
    Image aboutText;
    Image logoImage;
    Image splashImage;
    Image pauseImage;
    private Image spareArrowImage;
    Image backButtonImage;
    private CanvasHelper canvasHelper;
    private Rect[] targets;
    /**
     * Targets still to score in this level; it starts from the table in resetLevel and drops by
     * one per scored shot until fewer than 2 remain, when the level is cleared.
     */
    int targetsLeft;
    /**
     * True while a shot is in flight; set by FIRE in handleGameplayKey and cleared when a
     * direction is reached or a level fails.
     */
    boolean leverPressed;
    /**
     * When true, the next play repaint draws new bombAt, heartAt and teddyAt values and clears it
     * again.
     */
    boolean targetReset;
    // rotation angles (radians) of the eight shooting directions
    float angleDownRight = 12.0f;
    /**
     * Only the right, up-right, down-right, left, up-left and down-left angles are passed to
     * drawRotated; up and down flights pass Math.toDegrees(0.0) directly.
     */
    float angleRight = 36.0f;
    float angleUpRight = 48.0f;
    float angleUp;
    float angleDown;
    float idleAngle;
    float baseAngle;
    float startAngle = 0.0f;
    float angleUpLeft = 84.0f;
    float angleLeft = 96.0f;
    float angleDownLeft = 108.0f;
    float endAngle = 0.0f;
    // flight offsets of the projectile per direction
    float downRightX = 0.0f;
    float downRightY = 0.0f;
    float rightX = 0.0f;
    float rightY = 0.0f;
    float upRightX = 0.0f;
    float upRightY = 0.0f;
    float upX = 0.0f;
    float upY = 0.0f;
    float upLeftX = 0.0f;
    float upLeftY = 0.0f;
    float leftX = 0.0f;
    float leftY = 0.0f;
    float downLeftX = 0.0f;
    float downLeftY = 0.0f;
    float downX = 0.0f;
    float downY = 0.0f;
    /**
     * Up to four dogs drawn during play; one more appears at levels 4, 7 and 9, and the number of
     * directions that score grows in step: 1, 2, 3 and then 4.
     */
    Image[] dogImages;
    /**
     * Both flags are set together when a shot scores; the next play repaint consumes them, either
     * counting the target or timing the level-cleared transition.
     */
    boolean pendingRetry;
    boolean pendingNext;
    private Image arrowTemplate;
    /**
     * Image that sits loaded and then flies; paint swaps in the bomb, heart or teddy image, and
     * each resolved shot reloads arrow.png into it.
     */
    Image arrowImage;
    Image[] newGameButtons;
    Image[] helpButtons;
    Image[] infoButtons;
    Image[] soundButtons;
    Image[] exitButtons;
    Image[] menuButtons;
    Image[] retryButtons;
    private Image[] countdownImages;
    /**
     * targetsLeft value at which the bomb becomes the loaded item; resetLevel sets it to 1.
     */
    int bombAt;
    /**
     * True while the loaded item is the bomb, which inverts the outcome: reaching a scoring
     * direction fails the level, and reaching any other direction discards the bomb.
     */
    boolean bombMode = false;
    Image bombImage;
    /**
     * Per-direction results; paint copies each matching Reached flag into these, and the level
     * rules read them to score, fail or discard.
     */
    boolean downRightHit = false;
    boolean rightHit = false;
    boolean upRightHit = false;
    boolean upLeftHit = false;
    boolean leftHit = false;
    boolean downLeftHit = false;
    boolean upHit = false;
    boolean downHit = false;
    /**
     * Set during flight when a direction's offset passes 0.4; paint turns each one into the
     * matching Hit flag in the same repaint.
     */
    boolean downRightReached = false;
    boolean rightReached = false;
    boolean upRightReached = false;
    boolean upLeftReached = false;
    boolean leftReached = false;
    boolean downLeftReached = false;
    boolean upReached = false;
    boolean downReached = false;

    /**
     * Sets the canvas to full screen, records its size in GameState and starts on the splash state
     * (0). It then builds the touch handler and score store, loads every image, cuts the font,
     * reads scores, prepares level 1 and creates the three players; any failure is swallowed, so
     * the canvas is still built with some fields left null.
     */
    public ValentineGameCanvas(MIDlet m) {
        midlet = m;
        // Runs before getWidth and getHeight so the size stored in GameState is that of the
        // full-screen canvas.
        setFullScreenMode(true);
        GameState.screenWidth = getWidth();
        GameState.screenHeight = getHeight();
        GameState.offsetX = GameState.screenWidth;
        GameState.offsetY = GameState.screenHeight;
        GameState.gameState = 0;

        try {
            canvasTouchHandler = new TouchHandler(this);
            scoreStore = new ScoreStore();
            // One try covers all image loading: loadImage itself returns null, but the first use
            // of a null image (for example arrowTemplate.getWidth() if arrow.png is absent)
            // throws. Every later step, including fonts, scores and resetLevel, is then skipped.
            try {
                this.happyImage = loadImage("happy_valentine.png");
                this.levelFailedImage = loadImage("levelfailed.png");
                this.levelImage = loadImage("level.png");
                this.targetImage = loadImage("target.png");
                this.pausedImage = loadImage("gamepaused.png");
                this.levelClearedImage = loadImage("levelcleared.png");
                this.heartImage = loadImage("heart.png");
                this.teddyImage = loadImage("teddy.png");
                // Frame order must match the direction order used by the switch on chickenFrame in
                // paint.
                this.chickenImages = new Image[8];
                this.chickenImages[0] = loadImage("ch0.png");
                this.chickenImages[1] = loadImage("ch1.png");
                this.chickenImages[2] = loadImage("ch2.png");
                this.chickenImages[3] = loadImage("ch3.png");
                this.chickenImages[4] = loadImage("ch4.png");
                this.chickenImages[5] = loadImage("ch5.png");
                this.chickenImages[6] = loadImage("ch6.png");
                this.chickenImages[7] = loadImage("ch7.png");
                this.nextLevelImages = new Image[2];
                this.nextLevelImages[0] = loadImage("nextlevel0.png");
                this.nextLevelImages[1] = loadImage("nextlevel2.png");
                this.bombImage = loadImage("bomb.png");
                this.countdownImages = new Image[3];
                this.countdownImages[0] = loadImage("1.png");
                this.countdownImages[1] = loadImage("2.png");
                this.countdownImages[2] = loadImage("3.png");
                this.dogImages = new Image[4];
                this.dogImages[0] = loadImage("dog1.png");
                this.dogImages[1] = loadImage("dog2.png");
                this.dogImages[2] = loadImage("dog3.png");
                this.dogImages[3] = loadImage("dog4.png");
                this.arrowTemplate = loadImage("arrow.png");
                Image.createImage(arrowTemplate, 0, 0, arrowTemplate.getWidth(), arrowTemplate.getHeight(), Sprite.TRANS_ROT180);
                this.arrowImage = loadImage("arrow.png");
                Image.createImage(arrowImage, 0, 0, arrowTemplate.getWidth(), arrowTemplate.getHeight(), Sprite.TRANS_ROT180);
                this.newGameButtons = new Image[2];
                this.newGameButtons[0] = loadImage("newgame0.png");
                this.newGameButtons[1] = loadImage("newgame2.png");
                this.helpButtons = new Image[2];
                this.helpButtons[0] = loadImage("help0.png");
                this.helpButtons[1] = loadImage("help2.png");
                this.infoButtons = new Image[2];
                this.infoButtons[0] = loadImage("info0.png");
                this.infoButtons[1] = loadImage("info2.png");
                this.soundButtons = new Image[4];
                this.soundButtons[0] = loadImage("sound0.png");
                this.soundButtons[1] = loadImage("sound1.png");
                this.soundButtons[2] = loadImage("sound2.png");
                this.soundButtons[3] = loadImage("sound3.png");
                this.exitButtons = new Image[2];
                this.exitButtons[0] = loadImage("exit0.png");
                this.exitButtons[1] = loadImage("exit2.png");
                this.menuButtons = new Image[2];
                this.menuButtons[0] = loadImage("menu0.png");
                this.menuButtons[1] = loadImage("menu2.png");
                this.retryButtons = new Image[2];
                this.retryButtons[0] = loadImage("retry0.png");
                this.retryButtons[1] = loadImage("retry2.png");
                new FontSheet();
                this.menuBackground = loadImage("menu.jpg");
                this.logoImage = loadImage("logo.jpg");
                this.splashImage = loadImage("splash.jpg");
                this.aboutText = loadImage("aboutustext.jpg");
                this.backgroundImages = new Image[2];
                this.backgroundImages[0] = loadImage("dianingroom.jpg");
                this.backgroundImages[1] = loadImage("bg1.jpg");
                this.helpBackground = loadImage("help.jpg");
                this.pauseImage = loadImage("Pause.png");
                this.spareArrowImage = loadImage("arrow.png");
                flipImage(this.spareArrowImage, 2);
                this.backButtonImage = loadImage("backbutton.png");
                // If fontstrip.png is absent, the NullPointerException raised inside
                // loadFontImages also ends this block, leaving canvasHelper, targets, scores and
                // the level setup unset.
                this.loadFontImages();
                this.canvasHelper = new CanvasHelper(this);
                this.targets = new Rect[3];
                this.targets[0] = new Rect(0.2f, -0.1f, -0.28f, 0.1f);
                this.targets[1] = new Rect(0.14f, 0.15f, -0.01f, 0.11f);
                this.targets[2] = new Rect(0.08f, 0.4f, 0.3f, 0.12f);
                // A freshly allocated int array holds zeros, so the check below sees 0 and
                // resetScores runs before loadScores reads the three slots back.
                this.scores = new int[3];
                if (this.scores[0] == 0) {
                    this.scoreStore.resetScores();
                }
                this.loadScores();
                // level is still 1 here, so this sets targetsLeft to 6 and clears all flight and
                // hit state.
                this.resetLevel();
            } catch (Exception e) {
            }
            // A separate try keeps a missing or unplayable MIDI file from undoing the image setup;
            // a player that fails to be created stays null, and the play methods then fail quietly
            // inside their own catch.
            try {
                // Leading slash makes getResourceAsStream look at the root of the application's
                // resources.
                this.coinPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/Coin.mid"), "audio/midi");
                this.gameOverPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/gover.mid"), "audio/midi");
                this.winPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/gw.mid"), "audio/midi");
            } catch (MediaException e) {
            } catch (IOException e) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cuts fontstrip.png into eleven equal-width slices. For a 220 px strip, each slice is 20 px
     * wide and slice i starts at x = i * 220 / 11 = 20 * i; for 225 px, slices are still 20 px
     * wide (integer division) and slice 10 starts at 2250 / 11 = 204.
     */
    private void loadFontImages() {
        this.fontImages = new Image[11];
        Image image = loadImage("fontstrip.png");
        for (int i = 0; i < this.fontImages.length; i++) {
            this.fontImages[i] = Image.createImage(image, i * image.getWidth() / this.fontImages.length, 0, image.getWidth() / this.fontImages.length, image.getHeight(), Sprite.TRANS_NONE);
        }
    }

    /**
     * Prepares the current level for play: sets targetsLeft from the level, returns the chicken to
     * frame 0, and clears every direction flag, flight offset and pending flag. It restores the
     * angles and sets bombAt to 1. heartAt and teddyAt keep their previous values until the next
     * targetReset.
     */
    final void resetLevel() {
        // Levels 1 to 10 get 6, 8, 10, 6, 8, 10, 8, 10, 10, 10 targets; any other level falls to
        // default and keeps the previous count.
        switch (this.level) {
            case 1:
                this.targetsLeft = 6;
                break;
            case 2:
                this.targetsLeft = 8;
                break;
            case 3:
                this.targetsLeft = 10;
                break;
            case 4:
                this.targetsLeft = 6;
                break;
            case 5:
                this.targetsLeft = 8;
                break;
            case 6:
                this.targetsLeft = 10;
                break;
            case 7:
                this.targetsLeft = 8;
                break;
            case 8:
                this.targetsLeft = 10;
                break;
            case 9:
                this.targetsLeft = 10;
                break;
            case 10:
                this.targetsLeft = 10;
                break;
            default:
                break;
        }
        // Restarting at frame 0 with no ticks means the chicken faces up for the first six
        // repaints of a level.
        this.chickenFrame = 0;
        this.animTicks = 0;
        this.bombMode = false;
        this.bombAt = 1;
        this.upHit = false;
        this.downHit = false;
        this.downRightHit = false;
        this.rightHit = false;
        this.upRightHit = false;
        this.upLeftHit = false;
        this.leftHit = false;
        this.downLeftHit = false;
        this.upReached = false;
        this.downReached = false;
        this.downRightReached = false;
        this.rightReached = false;
        this.upRightReached = false;
        this.upLeftReached = false;
        this.leftReached = false;
        this.downLeftReached = false;
        // Clearing leverPressed drops any shot in flight, and clearing targetReset stops a pending
        // random draw, so a retry starts with nothing moving.
        this.leverPressed = false;
        this.targetReset = false;
        downRightY = 0.0f;
        downRightX = 0.0f;
        rightY = 0.0f;
        rightX = 0.0f;
        upRightY = 0.0f;
        upRightX = 0.0f;
        upY = 0.0f;
        upX = 0.0f;
        upLeftY = 0.0f;
        upLeftX = 0.0f;
        leftY = 0.0f;
        leftX = 0.0f;
        downLeftY = 0.0f;
        downLeftX = 0.0f;
        downY = 0.0f;
        downX = 0.0f;
        this.pendingRetry = false;
        this.pendingNext = false;
        // Same values as the field initialisers, so a retried or next level starts with the angles
        // a new game has.
        angleDownRight = 12.0f;
        angleRight = 36.0f;
        angleUpRight = 48.0f;
        angleUp = 0.0f;
        angleDown = 0.0f;
        idleAngle = 0.0f;
        baseAngle = 0.0f;
        startAngle = 0.0f;
        angleUpLeft = 84.0f;
        angleLeft = 96.0f;
        angleDownLeft = 108.0f;
        endAngle = 0.0f;
        downRightY = 0.0f;
        downRightX = 0.0f;
        rightY = 0.0f;
        rightX = 0.0f;
        upRightY = 0.0f;
        upRightX = 0.0f;
        upY = 0.0f;
        upX = 0.0f;
        upLeftY = 0.0f;
        upLeftX = 0.0f;
        leftY = 0.0f;
        leftX = 0.0f;
        downLeftY = 0.0f;
        downLeftX = 0.0f;
        downY = 0.0f;
        downX = 0.0f;
        // The remainder keeps the sign of nextInt, so the result lies between -4.99 and 4.99: for
        // example, 1234 gives 234 and then 2.34, while -1234 gives -2.34.
        GameState.randomOffset = GameState.random.nextInt() % 500 / 100.0f;
    }

    /**
     * Plays the scored-target tune when sound is on. A player that is PREFETCHED or CLOSED is
     * released and rebuilt from /Coin.mid first; in MMAPI a player that has played to its end
     * returns to PREFETCHED, so each later call gets a fresh player. start() is then called unless
     * it is already playing.
     */
    public final void playCoinTune() {
        try {
            if (GameState.soundOn) {
                // The empty branch covers a null player and the UNREALIZED, REALIZED and STARTED
                // states; a null player then throws at getState() below and the catch ends the
                // call silently.
                if (this.coinPlayer == null || this.coinPlayer.getState() != Player.PREFETCHED && this.coinPlayer.getState() != Player.CLOSED) {
                } else {
                    this.coinPlayer.deallocate();
                    this.coinPlayer.close();
                    this.coinPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/Coin.mid"), "audio/midi");
                }
                if (this.coinPlayer.getState() != Player.STARTED) {
                    this.coinPlayer.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as playCoinTune for the failed-level tune, rebuilt from /gover.mid.
     */
    public final void playGameOverTune() {
        try {
            if (GameState.soundOn) {
                if (this.gameOverPlayer == null || this.gameOverPlayer.getState() != Player.PREFETCHED && this.gameOverPlayer.getState() != Player.CLOSED) {
                } else {
                    this.gameOverPlayer.deallocate();
                    this.gameOverPlayer.close();
                    this.gameOverPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/gover.mid"), "audio/midi");
                }
                if (this.gameOverPlayer.getState() != Player.STARTED) {
                    this.gameOverPlayer.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops the failed-level tune; paint calls this on every play repaint, and a null player only
     * raises an exception that is swallowed.
     */
    public final void stopGameOverTune() {
        try {
            this.gameOverPlayer.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as playCoinTune for the cleared-level tune, rebuilt from /gw.mid.
     */
    public final void playWinTune() {
        try {
            if (GameState.soundOn) {
                if (this.winPlayer == null || this.winPlayer.getState() != Player.PREFETCHED && this.winPlayer.getState() != Player.CLOSED) {
                } else {
                    this.winPlayer.deallocate();
                    this.winPlayer.close();
                    this.winPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/gw.mid"), "audio/midi");
                }
                if (this.winPlayer.getState() != Player.STARTED) {
                    this.winPlayer.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called on every play repaint alongside stopGameOverTune, so returning to play silences a win
     * tune still sounding from the cleared screen.
     */
    public final void stopWinTune() {
        try {
            this.winPlayer.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Pointer events are forwarded with a kind code: 0 press, 1 drag, 2 release.
     */
    public final void pointerPressed(int x, int y) {
        canvasTouchHandler.handlePointer(0, x, y);
    }

    protected final void pointerDragged(int x, int y) {
        canvasTouchHandler.handlePointer(1, x, y);
    }

    public final void pointerReleased(int x, int y) {
        canvasTouchHandler.handlePointer(2, x, y);
    }

    /**
     * Only during play: holding FIRE keeps setting leverPressed, so a new shot starts as soon as
     * the previous one resolves.
     */
    protected final void keyRepeated(int keyCode) {
        int action = getGameAction(keyCode);
        if (GameState.gameState == 5) {
            handleGameplayKey(action);
        }
    }

    /**
     * Zeroes every flight offset, so releasing any key while leverPressed is still true makes the
     * shot restart from the chicken on the next repaint.
     */
    protected final void keyReleased(int keyCode) {
        downRightY = 0.0f;
        downRightX = 0.0f;
        rightY = 0.0f;
        rightX = 0.0f;
        upRightY = 0.0f;
        upRightX = 0.0f;
        upY = 0.0f;
        upX = 0.0f;
        upLeftY = 0.0f;
        upLeftX = 0.0f;
        leftY = 0.0f;
        leftX = 0.0f;
        downLeftY = 0.0f;
        downLeftX = 0.0f;
        downY = 0.0f;
        downX = 0.0f;
        getGameAction(keyCode);
    }

    /**
     * Handles keys in two passes: first the raw key codes -7 and -6, which can change the state or
     * sound, and then the game action for whichever state is now current. The second pass moves
     * the menu highlight with UP and DOWN, acts on FIRE, or forwards the key to handleGameplayKey
     * during play.
     */
    protected final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        switch (keyCode) {
            // Key code -7 exits from the main menu, toggles sound in state 3, returns to the main
            // menu from states 4, 7 and 9, and pauses play by moving from 5 to 10; in every case
            // the highlight is then put on item 1.
            case -7:
                switch (GameState.gameState) {
                    case 2:
                        ((ValentineFlirtBoy) this.midlet).destroyApp(true);
                        this.midlet.notifyDestroyed();
                        break;
                    case 3:
                        if (GameState.soundOn) {
                            GameState.soundOn = false;
                            break;
                        }
                        GameState.soundOn = true;
                        break;
                    case 4:
                    case 7:
                    case 9:
                        GameState.gameState = 2;
                        break;
                    case 5:
                        GameState.gameState = 10;
                        break;
                    default:
                        break;
                }
                this.menuSelection = 1;
                break;
            // Key code -6 returns from state 3 to the main menu or toggles sound during play,
            // without touching the highlight.
            case -6:
                switch (GameState.gameState) {
                    case 3:
                        GameState.gameState = 2;
                        break;
                    case 5:
                        GameState.soundOn = !GameState.soundOn;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Runs on the state as it stands after the key-code switch, so a key that just paused the
        // game is also read as a game action on the pause menu.
        switch (GameState.gameState) {
            case 2:
                // The main menu has five items and wraps: UP from item 1 gives 0, which becomes 5.
                switch (action) {
                    case UP:
                        --this.menuSelection;
                        if (this.menuSelection <= 0) {
                            this.menuSelection = 5;
                        }
                        return;
                    // DOWN from item 5 gives 6, which wraps to 1.
                    case DOWN:
                        ++this.menuSelection;
                        if (this.menuSelection <= 5) return;
                        this.menuSelection = 1;
                        return;
                    case FIRE:
                        switch (this.menuSelection) {
                            // New game always restarts at level 1, with resetLevel run before
                            // entering play so targetsLeft is 6.
                            case 1:
                                this.level = 1;
                                this.resetLevel();
                                GameState.gameState = 5;
                                break;
                            // Item 2 opens state 9 and item 3 opens state 7; in paint, state 9
                            // draws the about text and state 7 the help background.
                            case 2:
                                GameState.gameState = 9;
                                break;
                            case 3:
                                GameState.gameState = 7;
                                break;
                            case 4:
                                if (GameState.soundOn) {
                                    GameState.soundOn = false;
                                    break;
                                }
                                GameState.soundOn = true;
                                break;
                            case 5:
                                ((ValentineFlirtBoy) this.midlet).destroyApp(true);
                                this.midlet.notifyDestroyed();
                                break;
                            default:
                                break;
                        }
                        // After any choice the main menu highlight returns to item 1.
                        this.menuSelection = 1;
                        return;
                    default:
                        return;
                }
            // Three-item menu in state 3: UP and DOWN wrap within 1..3, and FIRE on any of them
            // enters play.
            case 3:
                switch (action) {
                    case UP:
                        --this.menuSelection;
                        if (this.menuSelection <= 0) {
                            this.menuSelection = 3;
                        }
                        return;
                    case DOWN:
                        ++this.menuSelection;
                        if (this.menuSelection <= 3) return;
                        this.menuSelection = 1;
                        return;
                    case FIRE:
                        switch (this.menuSelection) {
                            case 1:
                            case 2:
                            case 3:
                                GameState.gameState = 5;
                                break;
                            case 4:
                                GameState.soundOn = !GameState.soundOn;
                                break;
                            default:
                                break;
                        }
                        this.menuSelection = 1;
                        return;
                    default:
                        return;
                }
            case 5:
                this.handleGameplayKey(action);
                return;
            // Failed-level screen: item 1 goes to the main menu, and item 2 replays the same level
            // through resetLevel.
            case 8:
                switch (action) {
                    case UP:
                        --this.menuSelection;
                        if (this.menuSelection <= 0) {
                            this.menuSelection = 2;
                        }
                        return;
                    case DOWN:
                        ++this.menuSelection;
                        if (this.menuSelection <= 2) return;
                        this.menuSelection = 1;
                        return;
                    case FIRE:
                        switch (this.menuSelection) {
                            case 1:
                                GameState.gameState = 2;
                                break;
                            case 2:
                                GameState.gameState = 5;
                                this.resetLevel();
                                break;
                            default:
                                break;
                        }
                        // Clears the highlight, so no button is drawn selected until UP or DOWN is
                        // pressed.
                        this.menuSelection = 0;
                        return;
                    default:
                        return;
                }
            // Pause screen: item 1 goes to the main menu, item 2 restarts the level, and item 3
            // resumes play.
            case 10:
                switch (action) {
                    case UP:
                        --this.menuSelection;
                        if (this.menuSelection <= 0) {
                            this.menuSelection = 3;
                        }
                        return;
                    case DOWN:
                        ++this.menuSelection;
                        if (this.menuSelection <= 3) return;
                        this.menuSelection = 1;
                        return;
                    case FIRE:
                        switch (this.menuSelection) {
                            case 1:
                                GameState.gameState = 2;
                                break;
                            case 2:
                                GameState.gameState = 5;
                                this.resetLevel();
                                break;
                            // Resuming keeps the level's progress but drops the shot in flight and
                            // any pending random draw of item slots.
                            case 3:
                                GameState.gameState = 5;
                                this.leverPressed = false;
                                this.targetReset = false;
                                break;
                            default:
                                break;
                        }
                        this.menuSelection = 0;
                        return;
                    default:
                        return;
                }
            // Cleared screen: item 1 goes to the main menu, item 2 replays the level, and item 3
            // moves to the next level.
            case 12:
                switch (action) {
                    case UP:
                        --this.menuSelection;
                        if (this.menuSelection <= 0) {
                            this.menuSelection = 3;
                        }
                        return;
                    case DOWN:
                        ++this.menuSelection;
                        if (this.menuSelection <= 3) return;
                        this.menuSelection = 1;
                        return;
                    case FIRE:
                        switch (this.menuSelection) {
                            case 1:
                                GameState.gameState = 2;
                                break;
                            case 2:
                                GameState.gameState = 5;
                                this.resetLevel();
                                break;
                            case 3:
                                GameState.gameState = 5;
                                // At level 10 this choice re-enters play without resetLevel,
                                // although paint sends level 10 to the final screen (13) rather
                                // than here.
                                if (this.level < 10) {
                                    ++this.level;
                                    this.resetLevel();
                                }
                                break;
                            default:
                                break;
                        }
                        this.menuSelection = 0;
                        return;
                    default:
                        return;
                }
            // Final screen after level 10: item 1 goes to the main menu, and item 2 replays level
            // 10, since resetLevel keeps the current level.
            case 13:
                switch (action) {
                    case UP:
                        this.menuSelection--;
                        if (this.menuSelection > 0) return;
                        this.menuSelection = 2;
                        return;
                    case DOWN:
                        ++this.menuSelection;
                        if (this.menuSelection <= 2) return;
                        this.menuSelection = 1;
                        return;
                    case FIRE:
                        switch (this.menuSelection) {
                            case 1:
                                GameState.gameState = 2;
                                break;
                            case 2:
                                GameState.gameState = 5;
                                this.resetLevel();
                                break;
                            default:
                                break;
                        }
                        this.menuSelection = 0;
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * During play only FIRE matters: it starts a shot, and paint then moves it along the direction
     * of the current chicken frame.
     */
    private void handleGameplayKey(int action) {
        switch (action) {
            case FIRE:
                this.leverPressed = true;
                break;
            default:
                break;
        }
    }

    /**
     * Draws the current state and, during play, advances the game by one step: it moves the shot,
     * turns the chicken, converts reached directions into hits and applies the level rules. It can
     * also change GameState.gameState, so game speed follows the repaint rate set by run().
     */
    public final void paint(Graphics g) {
        // Clears the whole canvas to black each time so nothing from the previous screen remains
        // behind images with transparent parts.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        TouchHandler touchHandler = this.canvasTouchHandler;
        switch (GameState.gameState) {
            // One splash tick per repaint: ticks 1 to 24 show the logo, 25 to 50 show the splash
            // image, and tick 51 switches to the main menu, about 5 s in all at one repaint per
            // 100 ms.
            case 0: {
                ++touchHandler.splashTicks;
                if (touchHandler.splashTicks > 50) {
                    GameState.gameState = 2;
                    break;
                }
                if (touchHandler.splashTicks < 25) {
                    touchHandler.drawImageAt(g, touchHandler.canvas.logoImage, 0.0f, 0.0f);
                    break;
                }
                touchHandler.drawImageAt(g, touchHandler.canvas.splashImage, 0.0f, 0.0f);
                break;
            }
            // Draws the menu background and five buttons, using the highlighted image for the
            // button matching menuSelection; the sound button also picks between its on and off
            // images.
            case 2: {
                touchHandler.drawImageAt(g, touchHandler.canvas.menuBackground, 0.0f, 0.0f);
                ++touchHandler.pulseTicks;
                for (int j = 0; j < 5; ++j) {
                    switch (j) {
                        case 0: {
                            if (touchHandler.canvas.menuSelection == 1) {
                                // pulseTicks rises once per repaint and is reset here, so the New
                                // Game button is drawn at 1.5 times its size once every sixth
                                // repaint, giving a pulse.
                                if (touchHandler.pulseTicks > 5) {
                                    touchHandler.drawImageAt(g, scaleImage(touchHandler.canvas.newGameButtons[1], 1.5, 1.5), 0.0f, 0.0f);
                                    touchHandler.pulseTicks = 0;
                                    break;
                                }
                                touchHandler.drawImageAt(g, touchHandler.canvas.newGameButtons[1], 0.0f, 0.0f);
                                break;
                            }
                            if (touchHandler.pulseTicks > 5) {
                                touchHandler.drawImageAt(g, scaleImage(touchHandler.canvas.newGameButtons[0], 1.5, 1.5), 0.0f, 0.0f);
                                touchHandler.pulseTicks = 0;
                                break;
                            }
                            touchHandler.drawImageAt(g, touchHandler.canvas.newGameButtons[0], 0.0f, 0.0f);
                            break;
                        }
                        case 1: {
                            if (touchHandler.canvas.menuSelection == 2) {
                                touchHandler.drawImageAt(g, touchHandler.canvas.helpButtons[1], -0.6f, -0.85f);
                                break;
                            }
                            touchHandler.drawImageAt(g, touchHandler.canvas.helpButtons[0], -0.6f, -0.85f);
                            break;
                        }
                        case 2: {
                            if (touchHandler.canvas.menuSelection == 3) {
                                touchHandler.drawImageAt(g, touchHandler.canvas.infoButtons[1], -0.2f, -0.85f);
                                break;
                            }
                            touchHandler.drawImageAt(g, touchHandler.canvas.infoButtons[0], -0.2f, -0.85f);
                            break;
                        }
                        case 3: {
                            if (GameState.soundOn) {
                                if (touchHandler.canvas.menuSelection == 4) {
                                    touchHandler.drawImageAt(g, touchHandler.canvas.soundButtons[1], 0.2f, -0.85f);
                                    break;
                                }
                                touchHandler.drawImageAt(g, touchHandler.canvas.soundButtons[0], 0.2f, -0.85f);
                                break;
                            }
                            if (touchHandler.canvas.menuSelection == 4) {
                                touchHandler.drawImageAt(g, touchHandler.canvas.soundButtons[3], 0.2f, -0.85f);
                                break;
                            }
                            touchHandler.drawImageAt(g, touchHandler.canvas.soundButtons[2], 0.2f, -0.85f);
                            break;
                        }
                        case 4: {
                            if (touchHandler.canvas.menuSelection == 5) {
                                touchHandler.drawImageAt(g, touchHandler.canvas.exitButtons[1], 0.6f, -0.85f);
                                break;
                            }
                            touchHandler.drawImageAt(g, touchHandler.canvas.exitButtons[0], 0.6f, -0.85f);
                            break;
                        }
                    }
                }
                break;
            }
            // Help and about screens draw one full image plus the touch handler's overlay.
            case 7: {
                touchHandler.drawImageAt(g, touchHandler.canvas.helpBackground, 0.0f, 0.0f);
                touchHandler.drawOverlay(g);
                break;
            }
            case 9: {
                touchHandler.drawImageAt(g, touchHandler.canvas.aboutText, 0.0f, 0.0f);
                touchHandler.drawOverlay(g);
                break;
            }
            // Pause screen, shared by states 4 and 10: three buttons plus the current level and
            // the number of targets left.
            case 4:
            case 10: {
                touchHandler.drawImageAt(g, touchHandler.canvas.menuBackground, 0.0f, 0.0f);
                touchHandler.drawImageAt(g, touchHandler.canvas.pausedImage, 0.0f, -0.5f);
                if (touchHandler.canvas.menuSelection == 1) {
                    touchHandler.drawImageAt(g, touchHandler.canvas.menuButtons[1], -0.4f, 0.0f);
                } else {
                    touchHandler.drawImageAt(g, touchHandler.canvas.menuButtons[0], -0.4f, 0.0f);
                }
                if (touchHandler.canvas.menuSelection == 2) {
                    touchHandler.drawImageAt(g, touchHandler.canvas.retryButtons[1], 0.0f, 0.0f);
                } else {
                    touchHandler.drawImageAt(g, touchHandler.canvas.retryButtons[0], 0.0f, 0.0f);
                }
                if (touchHandler.canvas.menuSelection == 3) {
                    touchHandler.drawImageAt(g, touchHandler.canvas.newGameButtons[1], 0.4f, 0.0f);
                } else {
                    touchHandler.drawImageAt(g, touchHandler.canvas.newGameButtons[0], 0.4f, 0.0f);
                }
                touchHandler.drawImageAt(g, touchHandler.canvas.levelImage, -0.15f, 0.5f);
                touchHandler.drawText(g, " " + touchHandler.canvas.level, 0.08f, 0.5f);
                touchHandler.drawImageAt(g, touchHandler.canvas.targetImage, -0.15f, 0.35f);
                touchHandler.drawText(g, " " + touchHandler.canvas.targetsLeft, 0.08f, 0.35f);
                break;
            }
            // Failed screen: menu and retry buttons with the level and remaining targets.
            case 8: {
                touchHandler.drawImageAt(g, touchHandler.canvas.menuBackground, 0.0f, 0.0f);
                touchHandler.drawImageAt(g, touchHandler.canvas.levelFailedImage, 0.0f, -0.5f);
                if (touchHandler.canvas.menuSelection == 1) {
                    touchHandler.drawImageAt(g, touchHandler.canvas.menuButtons[1], -0.4f, 0.0f);
                } else {
                    touchHandler.drawImageAt(g, touchHandler.canvas.menuButtons[0], -0.4f, 0.0f);
                }
                if (touchHandler.canvas.menuSelection == 2) {
                    touchHandler.drawImageAt(g, touchHandler.canvas.retryButtons[1], 0.4f, 0.0f);
                } else {
                    touchHandler.drawImageAt(g, touchHandler.canvas.retryButtons[0], 0.4f, 0.0f);
                }
                touchHandler.drawImageAt(g, touchHandler.canvas.levelImage, -0.15f, 0.5f);
                touchHandler.drawText(g, " " + touchHandler.canvas.level, 0.08f, 0.5f);
                touchHandler.drawImageAt(g, touchHandler.canvas.targetImage, -0.15f, 0.35f);
                touchHandler.drawText(g, " " + touchHandler.canvas.targetsLeft, 0.08f, 0.35f);
                break;
            }
            // Cleared screen: menu, retry and next-level buttons.
            case 12: {
                touchHandler.drawImageAt(g, touchHandler.canvas.menuBackground, 0.0f, 0.0f);
                touchHandler.drawImageAt(g, touchHandler.canvas.levelClearedImage, 0.0f, -0.5f);
                if (touchHandler.canvas.menuSelection == 1) {
                    touchHandler.drawImageAt(g, touchHandler.canvas.menuButtons[1], -0.4f, 0.0f);
                } else {
                    touchHandler.drawImageAt(g, touchHandler.canvas.menuButtons[0], -0.4f, 0.0f);
                }
                if (touchHandler.canvas.menuSelection == 2) {
                    touchHandler.drawImageAt(g, touchHandler.canvas.retryButtons[1], 0.0f, 0.0f);
                } else {
                    touchHandler.drawImageAt(g, touchHandler.canvas.retryButtons[0], 0.0f, 0.0f);
                }
                if (touchHandler.canvas.menuSelection == 3) {
                    touchHandler.drawImageAt(g, touchHandler.canvas.nextLevelImages[1], 0.4f, 0.0f);
                    break;
                }
                touchHandler.drawImageAt(g, touchHandler.canvas.nextLevelImages[0], 0.4f, 0.0f);
                break;
            }
            // Final screen after the last level: menu and retry buttons only.
            case 13: {
                touchHandler.drawImageAt(g, touchHandler.canvas.menuBackground, 0.0f, 0.0f);
                touchHandler.drawImageAt(g, touchHandler.canvas.happyImage, 0.0f, -0.5f);
                if (touchHandler.canvas.menuSelection == 1) {
                    touchHandler.drawImageAt(g, touchHandler.canvas.menuButtons[1], -0.4f, 0.0f);
                } else {
                    touchHandler.drawImageAt(g, touchHandler.canvas.menuButtons[0], -0.4f, 0.0f);
                }
                if (touchHandler.canvas.menuSelection == 2) {
                    touchHandler.drawImageAt(g, touchHandler.canvas.retryButtons[1], 0.4f, 0.0f);
                    break;
                }
                touchHandler.drawImageAt(g, touchHandler.canvas.retryButtons[0], 0.4f, 0.0f);
                break;
            }
            // One play step. Draw the scene, then pick and draw the loaded item, then move any
            // shot. Then draw the HUD and turn the chicken, convert reached directions into hits,
            // and count a pending score. Last, unless the state changed, apply the level rules to
            // the hits.
            case 5: {
                ValentineGameCanvas canvas = touchHandler.canvas;
                // Even levels use backgroundImages[0] and odd levels backgroundImages[1], so the
                // background alternates from level to level.
                if (canvas.level % 2 == 0) {
                    touchHandler.drawImageAt(g, canvas.backgroundImages[0], 0.0f, 0.0f);
                } else {
                    touchHandler.drawImageAt(g, canvas.backgroundImages[1], 0.0f, 0.0f);
                }
                // The first dog is always drawn; levels 4+, 7+ and 9+ each add one more, up to
                // four at levels 9 and 10.
                touchHandler.drawImageAt(g, canvas.dogImages[0], 0.0f, 0.7f);
                if (canvas.level >= 4 && canvas.level <= 10) {
                    touchHandler.drawImageAt(g, canvas.dogImages[1], 0.0f, -0.7f);
                }
                if (canvas.level >= 7 && canvas.level <= 10) {
                    touchHandler.drawImageAt(g, canvas.dogImages[2], -0.8f, 0.12f);
                }
                if (canvas.level >= 9 && canvas.level <= 10) {
                    touchHandler.drawImageAt(g, canvas.dogImages[3], 0.8f, 0.12f);
                }
                // Math.abs maps randomDigit's range onto 0..9, so each slot is a target count from
                // 0 to 9: for example, -3 becomes 3. Slots of 0 or above the current count can
                // never match.
                if (canvas.targetReset) {
                    canvas.bombAt = Math.abs(canvas.randomDigit(1, 10));
                    canvas.heartAt = Math.abs(canvas.randomDigit(1, 10));
                    canvas.teddyAt = Math.abs(canvas.randomDigit(1, 10));
                    canvas.targetReset = false;
                }
                // pick which item is loaded next: bomb, heart or teddy
                if (canvas.bombAt == canvas.targetsLeft && canvas.teddyAt != canvas.heartAt && canvas.bombAt != canvas.heartAt) {
                    // The loaded item is drawn just above the chicken, rotated by minus
                    // Math.toDegrees of angleDownRight (12 radians, about 687.5 degrees).
                    touchHandler.drawRotated(g, canvas.bombImage, -(float) Math.toDegrees(canvas.angleDownRight), 0.0f, -0.24f);
                    canvas.bombMode = true;
                    canvas.heartShown = false;
                    canvas.teddyShown = false;
                    if (canvas.bombMode) {
                        canvas.arrowImage = canvas.bombImage;
                    }
                } else if (canvas.heartAt == canvas.targetsLeft && canvas.heartAt != canvas.bombAt && canvas.heartAt != canvas.teddyAt) {
                    touchHandler.drawRotated(g, canvas.heartImage, -(float) Math.toDegrees(canvas.angleDownRight), 0.0f, -0.24f);
                    canvas.bombMode = false;
                    canvas.heartShown = true;
                    canvas.teddyShown = false;
                    if (canvas.heartShown) {
                        canvas.arrowImage = canvas.heartImage;
                    }
                } else if (canvas.teddyAt == canvas.targetsLeft && canvas.teddyAt != canvas.bombAt && canvas.teddyAt != canvas.heartAt) {
                    touchHandler.drawRotated(g, canvas.teddyImage, -(float) Math.toDegrees(canvas.angleDownRight), 0.0f, -0.24f);
                    canvas.bombMode = false;
                    canvas.heartShown = false;
                    canvas.teddyShown = true;
                    if (canvas.teddyShown) {
                        canvas.arrowImage = canvas.teddyImage;
                    }
                } else {
                    touchHandler.drawRotated(g, canvas.arrowImage, -(float) Math.toDegrees(canvas.angleDownRight), 0.0f, -0.24f);
                }
                // fly the projectile in the direction the chicken currently faces
                switch (canvas.chickenFrame) {
                    // Upward shot. Each repaint with leverPressed adds 0.2: upY goes 0, then 0.2,
                    // then 0.4. On the third repaint the test sees exactly 0.4 (0.2f + 0.2f is
                    // exact in float), sets upReached and moves to 0.6. Later in the same paint
                    // that clears leverPressed, so a flight lasts three repaints.
                    case 0: {
                        if (!canvas.leverPressed) break;
                        if (canvas.upY < 0.8f) {
                            if (canvas.upY == 0.4f) {
                                canvas.upReached = true;
                            }
                            canvas.upY += 0.2f;
                            canvas.upX += 0.2f;
                        } else {
                            canvas.upY = 0.0f;
                            canvas.upX = 0.0f;
                        }
                        touchHandler.drawRotated(g, scaleImage(canvas.arrowImage, 1.2f, 1.2f), -(float) Math.toDegrees(0.0), 0.0f, 0.0f - canvas.upY);
                        break;
                    }
                    // Same three-step rule as the upward shot, driven by the X offset; the 1.2
                    // limit only matters if the 0.4 check is missed.
                    case 1: {
                        if (!canvas.leverPressed) break;
                        if (canvas.upRightX < 1.2f) {
                            if (canvas.upRightX == 0.4f) {
                                canvas.upRightReached = true;
                            }
                            canvas.upRightY += 0.2f;
                            canvas.upRightX += 0.2f;
                        } else {
                            canvas.upRightY = 0.0f;
                            canvas.upRightX = 0.0f;
                        }
                        touchHandler.drawRotated(g, scaleImage(canvas.arrowImage, 1.2f, 1.2f), -(float) Math.toDegrees(canvas.angleUpRight), 0.0f + canvas.upRightX, 0.06f - canvas.upRightY);
                        break;
                    }
                    case 2: {
                        if (!canvas.leverPressed) break;
                        // The right and left shots move only horizontally; their Y offsets still
                        // grow but are not drawn.
                        if (canvas.rightX < 1.2f) {
                            if (canvas.rightX == 0.4f) {
                                canvas.rightReached = true;
                            }
                            canvas.rightY += 0.2f;
                            canvas.rightX += 0.2f;
                        } else {
                            canvas.rightY = 0.0f;
                            canvas.rightX = 0.0f;
                        }
                        touchHandler.drawRotated(g, canvas.arrowImage, -(float) Math.toDegrees(canvas.angleRight), 0.0f + canvas.rightX, -0.03f);
                        break;
                    }
                    // Downward shots (down-right, down and down-left) are drawn at 0.7 scale,
                    // while the up, up-right and up-left shots use 1.2; only right and left are
                    // drawn unscaled.
                    case 3: {
                        if (!canvas.leverPressed) break;
                        if (canvas.downRightX < 1.2f) {
                            if (canvas.downRightX == 0.4f) {
                                canvas.downRightReached = true;
                            }
                            canvas.downRightY += 0.2f;
                            canvas.downRightX += 0.2f;
                        } else {
                            canvas.downRightY = 0.0f;
                            canvas.downRightX = 0.0f;
                        }
                        touchHandler.drawRotated(g, scaleImage(canvas.arrowImage, 0.7f, 0.7f), -(float) Math.toDegrees(canvas.angleDownRight), 0.0f + canvas.downRightX, 0.0f + canvas.downRightY);
                        break;
                    }
                    // The downward shot is the one that scores at every level when the loaded item
                    // is not the bomb.
                    case 4: {
                        if (!canvas.leverPressed) break;
                        if (canvas.downY < 0.8f) {
                            if (canvas.downY == 0.4f) {
                                canvas.downReached = true;
                            }
                            canvas.downY += 0.2f;
                            canvas.downX += 0.2f;
                        } else {
                            canvas.downY = 0.0f;
                            canvas.downX = 0.0f;
                        }
                        touchHandler.drawRotated(g, scaleImage(canvas.arrowImage, 0.7f, 0.7f), -(float) Math.toDegrees(0.0), 0.0f, 0.0f + canvas.downY);
                        break;
                    }
                    // The down-left shot starts from -0.14 vertically and moves left and down as
                    // its offsets grow.
                    case 5: {
                        if (!canvas.leverPressed) break;
                        if (canvas.downLeftY < 1.2f) {
                            if (canvas.downLeftY == 0.4f) {
                                canvas.downLeftReached = true;
                            }
                            canvas.downLeftY += 0.2f;
                            canvas.downLeftX += 0.2f;
                        } else {
                            canvas.downLeftY = 0.0f;
                            canvas.downLeftX = 0.0f;
                        }
                        touchHandler.drawRotated(g, scaleImage(canvas.arrowImage, 0.7f, 0.7f), -(float) Math.toDegrees(canvas.angleDownLeft), 0.0f - canvas.downLeftX, -0.14f + canvas.downLeftY);
                        break;
                    }
                    case 6: {
                        if (!canvas.leverPressed) break;
                        if (canvas.leftX < 1.2f) {
                            if (canvas.leftX == 0.4f) {
                                canvas.leftReached = true;
                            }
                            canvas.leftY += 0.2f;
                            canvas.leftX += 0.2f;
                        } else {
                            canvas.leftY = 0.0f;
                            canvas.leftX = 0.0f;
                        }
                        touchHandler.drawRotated(g, canvas.arrowImage, -(float) Math.toDegrees(canvas.angleLeft), 0.0f - canvas.leftX, -0.03f);
                        break;
                    }
                    // The up-left shot mirrors the up-right one: it starts at 0.06 vertically and
                    // moves left and up.
                    case 7: {
                        if (!canvas.leverPressed) break;
                        if (canvas.upLeftX < 1.2f) {
                            if (canvas.upLeftX == 0.4f) {
                                canvas.upLeftReached = true;
                            }
                            canvas.upLeftY += 0.2f;
                            canvas.upLeftX += 0.2f;
                        } else {
                            canvas.upLeftY = 0.0f;
                            canvas.upLeftX = 0.0f;
                        }
                        touchHandler.drawRotated(g, scaleImage(canvas.arrowImage, 1.2f, 1.2f), -(float) Math.toDegrees(canvas.angleUpLeft), 0.0f - canvas.upLeftX, 0.06f - canvas.upLeftY);
                        break;
                    }
                    default:
                        break;
                }
                // HUD: pause icon at the top right, then the level and remaining targets at the
                // top left, drawn as text through the touch handler.
                touchHandler.drawImageAt(g, canvas.pauseImage, 0.83f, 0.88f);
                touchHandler.drawImageAt(g, canvas.levelImage, -0.76f, 0.9f);
                touchHandler.drawText(g, " " + canvas.level, -0.58f, 0.9f);
                touchHandler.drawImageAt(g, canvas.targetImage, -0.8f, 0.75f);
                touchHandler.drawText(g, " " + canvas.targetsLeft, -0.63f, 0.75f);
                // turn the chicken to the next direction every few frames
                if (canvas.animTicks > 5) {
                    // Frame 7 is the last index of the eight-frame array, so the chicken wraps
                    // from 7 back to 0; the inner check against 8 holds whenever this branch runs.
                    if (canvas.chickenFrame < canvas.chickenImages.length - 1) {
                        if (canvas.chickenFrame < 8) {
                            ++canvas.chickenFrame;
                        }
                    } else {
                        canvas.chickenFrame = 0;
                    }
                    canvas.animTicks = 0;
                }
                // Counting from 0 after a reset, the test above first passes when animTicks is 6.
                // The chicken therefore turns once every six repaints, about 0.6 s at the run()
                // rate.
                ++canvas.animTicks;
                touchHandler.drawImageAt(g, canvas.chickenImages[canvas.chickenFrame], 0.0f, 0.12f);
                // Each reached direction becomes a hit and ends the flight. The Reached flag stays
                // set until a rule below clears it, so an unhandled direction keeps reasserting
                // its hit on every repaint.
                if (canvas.upReached) {
                    canvas.leverPressed = false;
                    canvas.upHit = true;
                }
                if (canvas.downReached) {
                    canvas.leverPressed = false;
                    canvas.downHit = true;
                }
                if (canvas.rightReached) {
                    canvas.leverPressed = false;
                    canvas.rightHit = true;
                }
                if (canvas.leftReached) {
                    canvas.leverPressed = false;
                    canvas.leftHit = true;
                }
                if (canvas.downRightReached) {
                    canvas.leverPressed = false;
                    canvas.downRightHit = true;
                }
                if (canvas.upRightReached) {
                    canvas.leverPressed = false;
                    canvas.upRightHit = true;
                }
                if (canvas.upLeftReached) {
                    canvas.leverPressed = false;
                    canvas.upLeftHit = true;
                }
                if (canvas.downLeftReached) {
                    canvas.leverPressed = false;
                    canvas.downLeftHit = true;
                }
                // Counts a scored target on the repaint after the rules below set the pending
                // flags. Level 1 starts at 6, and five scores bring it to 1. The sixth score then
                // takes the cleared branch, because fewer than 2 targets remain.
                if (canvas.pendingRetry || canvas.pendingNext) {
                    // targetReset makes the next play repaint draw new item slots for the smaller
                    // count.
                    if (canvas.targetsLeft >= 2) {
                        canvas.targetReset = true;
                        canvas.playCoinTune();
                        --canvas.targetsLeft;
                        canvas.pendingRetry = false;
                        canvas.pendingNext = false;
                    } else if (canvas.targetsLeft < 2) {
                        ++touchHandler.clearedTicks;
                        if (touchHandler.clearedTicks > 6) {
                            canvas.playWinTune();
                            // Levels up to 9 go to the cleared screen (12); level 10 goes to the
                            // final screen (13).
                            if (canvas.level <= 9) {
                                GameState.gameState = 12;
                            } else if (canvas.level >= 10) {
                                GameState.gameState = 13;
                            }
                            touchHandler.clearedTicks = 0;
                        }
                    }
                }
                // Skips the stop calls and hit rules on the repaint that left play, so the win
                // tune just started keeps playing on the cleared screen.
                if (GameState.gameState != 5) break;
                canvas.stopWinTune();
                canvas.stopGameOverTune();
                // Levels 1 to 3: only down scores. Any other direction fails the level for a
                // normal item. With the bomb, any other direction discards it (its flags are
                // cleared and new slots are drawn), while down fails.
                if (canvas.level > 0 && canvas.level <= 3) {
                    if (!canvas.bombMode && (canvas.downLeftHit || canvas.upLeftHit || canvas.downRightHit || canvas.upRightHit || canvas.leftHit || canvas.rightHit || canvas.upHit)) {
                        canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                        canvas.leverPressed = false;
                        GameState.gameState = 8;
                        canvas.playGameOverTune();
                    } else if (canvas.bombMode && (canvas.downLeftHit || canvas.upLeftHit || canvas.downRightHit || canvas.upRightHit || canvas.leftHit || canvas.rightHit || canvas.upHit)) {
                        canvas.targetReset = true;
                        canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                        canvas.downRightHit = false;
                        canvas.upRightHit = false;
                        canvas.upLeftHit = false;
                        canvas.downLeftHit = false;
                        canvas.upHit = false;
                        canvas.rightHit = false;
                        canvas.leftHit = false;
                        canvas.downRightReached = false;
                        canvas.upRightReached = false;
                        canvas.upLeftReached = false;
                        canvas.downLeftReached = false;
                        canvas.upReached = false;
                        canvas.rightReached = false;
                        canvas.leftReached = false;
                        canvas.bombMode = false;
                    } else if (!canvas.bombMode && canvas.downHit) {
                        canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                        canvas.pendingNext = true;
                        canvas.pendingRetry = true;
                        canvas.downHit = false;
                        canvas.downReached = false;
                    } else if (canvas.bombMode && canvas.downHit) {
                        canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                        GameState.gameState = 8;
                        canvas.playGameOverTune();
                    }
                }
                // Levels 4 to 6: down and up both score, and the other six directions fail or,
                // with the bomb, discard it.
                if (canvas.level >= 4 && canvas.level <= 6) {
                    if (!canvas.bombMode && (canvas.downLeftHit || canvas.upLeftHit || canvas.downRightHit || canvas.upRightHit || canvas.leftHit || canvas.rightHit)) {
                        canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                        canvas.leverPressed = false;
                        GameState.gameState = 8;
                        canvas.playGameOverTune();
                    } else if (canvas.bombMode && (canvas.downLeftHit || canvas.upLeftHit || canvas.downRightHit || canvas.upRightHit || canvas.leftHit || canvas.rightHit)) {
                        canvas.targetReset = true;
                        canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                        canvas.downRightHit = false;
                        canvas.upRightHit = false;
                        canvas.upLeftHit = false;
                        canvas.downLeftHit = false;
                        canvas.rightHit = false;
                        canvas.leftHit = false;
                        canvas.downRightReached = false;
                        canvas.upRightReached = false;
                        canvas.upLeftReached = false;
                        canvas.downLeftReached = false;
                        canvas.rightReached = false;
                        canvas.leftReached = false;
                        canvas.bombMode = false;
                    } else if (!canvas.bombMode && (canvas.downHit || canvas.upHit)) {
                        canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                        canvas.pendingNext = true;
                        canvas.pendingRetry = true;
                        canvas.downHit = false;
                        canvas.upHit = false;
                        canvas.downReached = false;
                        canvas.upReached = false;
                    } else if (canvas.bombMode && (canvas.downHit || canvas.upHit)) {
                        canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                        GameState.gameState = 8;
                        canvas.playGameOverTune();
                    }
                }
                // Levels 7 to 8: down, up and left score; down-left, up-left, down-right, up-right
                // and right fail or discard the bomb.
                if (canvas.level >= 7 && canvas.level <= 8) {
                    if (!canvas.bombMode && (canvas.downLeftHit || canvas.upLeftHit || canvas.downRightHit || canvas.upRightHit || canvas.rightHit)) {
                        canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                        canvas.leverPressed = false;
                        GameState.gameState = 8;
                        canvas.playGameOverTune();
                    } else if (canvas.bombMode && (canvas.downLeftHit || canvas.upLeftHit || canvas.downRightHit || canvas.upRightHit || canvas.rightHit)) {
                        canvas.targetReset = true;
                        canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                        canvas.downRightHit = false;
                        canvas.upRightHit = false;
                        canvas.upLeftHit = false;
                        canvas.downLeftHit = false;
                        canvas.rightHit = false;
                        canvas.downRightReached = false;
                        canvas.upRightReached = false;
                        canvas.upLeftReached = false;
                        canvas.downLeftReached = false;
                        canvas.rightReached = false;
                        canvas.bombMode = false;
                    } else if (!canvas.bombMode && (canvas.downHit || canvas.upHit || canvas.leftHit)) {
                        canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                        canvas.pendingNext = true;
                        canvas.pendingRetry = true;
                        canvas.downHit = false;
                        canvas.upHit = false;
                        canvas.leftHit = false;
                        canvas.downReached = false;
                        canvas.upReached = false;
                        canvas.leftReached = false;
                    } else if (canvas.bombMode && (canvas.downHit || canvas.upHit || canvas.leftHit)) {
                        canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                        GameState.gameState = 8;
                        canvas.playGameOverTune();
                    }
                }
                // Levels 9 and 10: down, up, left and right score, leaving only the four diagonals
                // to fail or discard the bomb.
                if (canvas.level < 9 || canvas.level > 10) break;
                if (!canvas.bombMode && (canvas.downLeftHit || canvas.upLeftHit || canvas.downRightHit || canvas.upRightHit)) {
                    canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                    canvas.leverPressed = false;
                    GameState.gameState = 8;
                    canvas.playGameOverTune();
                    break;
                }
                if (canvas.bombMode && (canvas.downLeftHit || canvas.upLeftHit || canvas.downRightHit || canvas.upRightHit)) {
                    canvas.targetReset = true;
                    canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                    canvas.downRightHit = false;
                    canvas.upRightHit = false;
                    canvas.upLeftHit = false;
                    canvas.downLeftHit = false;
                    canvas.downRightReached = false;
                    canvas.upRightReached = false;
                    canvas.upLeftReached = false;
                    canvas.downLeftReached = false;
                    canvas.bombMode = false;
                    break;
                }
                if (!canvas.bombMode && (canvas.downHit || canvas.upHit || canvas.leftHit || canvas.rightHit)) {
                    canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                    canvas.pendingNext = true;
                    canvas.pendingRetry = true;
                    canvas.downHit = false;
                    canvas.upHit = false;
                    canvas.leftHit = false;
                    canvas.rightHit = false;
                    canvas.downReached = false;
                    canvas.upReached = false;
                    canvas.leftReached = false;
                    canvas.rightReached = false;
                    break;
                }
                if (canvas.bombMode && (canvas.downHit || canvas.upHit || canvas.leftHit || canvas.rightHit)) {
                    canvas.arrowImage = TouchHandler.loadImage("arrow.png");
                    GameState.gameState = 8;
                    canvas.playGameOverTune();
                }
                break;
            }
            default:
                break;
        }
        // Requests garbage collection after every repaint, since play allocates scaled images and
        // pixel arrays each frame.
        Runtime.getRuntime().gc();
    }

    /**
     * Requests a repaint about every 100 ms plus loop overhead; repaint only queues the paint,
     * which runs later on the UI thread. Interrupting the thread ends the loop.
     */
    public final void run() {
        try {
            while (true) {
                Thread.sleep(100L);
                this.repaint();
                Runtime.getRuntime().gc();
            }
        } catch (InterruptedException e) {
            return;
        }
    }

    /**
     * Leading slash reads the file from the resource root; any failure, such as a missing or
     * undecodable file, returns null instead of throwing, so callers fail only when they use the
     * result.
     */
    private static Image loadImage(String resourceName) {
        try {
            return Image.createImage("/" + resourceName);
        } catch (Exception e) {
            return null;
        }
    }

    // always mirrors the image; the second argument is ignored
    private static Image flipImage(Image sourceImage, int transformConstant) {
        try {
            // A null source makes getWidth throw, which is caught and returns null.
            return Image.createImage(sourceImage, 0, 0, sourceImage.getWidth(), sourceImage.getHeight(), Sprite.TRANS_MIRROR);
        } catch (Exception e) {
            return null;
        }
    }

    // nearest-neighbour scaling of an image by the given factors
    public static Image scaleImage(Image image, double scaleX, double scaleY) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Sides are truncated toward zero: a 20 px side at 1.5 gives 30, and at 0.7 gives 14. A
        // factor that truncates a side to 0 makes width / newWidth below throw
        // ArithmeticException.
        int newWidth = (int) (scaleX * width);
        int newHeight = (int) (scaleY * height);
        int[] srcPix = new int[height * width];
        image.getRGB(srcPix, 0, width, 0, 0, width, height);
        int[] resPix = new int[newWidth * newHeight];
        // After a full output row, pos has moved exactly one source row. rowSkip then adds height
        // / newHeight - 1 more rows, which is -width when enlarging, so the same source row is
        // read again unless the row error below carries.
        int rowSkip = height / newHeight * width - width;
        int rowRemainder = height % newHeight;
        // Source steps are split into a whole part and a remainder added to an error term,
        // Bresenham style. For 20 px to 30 px, colStep is 0 and colRemainder is 20. The error
        // passes 30 on every other-ish column, so across a row pos advances exactly 20 and ten
        // source pixels appear twice.
        int colStep = width / newWidth;
        int colRemainder = width % newWidth;
        int out = 0;
        int pos = 0;
        int rowError = 0;
        // Rows use the same error scheme. For 20 rows to 30, the error goes 20, then 40 (10 after
        // carrying, one row forward), then 30 (0, one more row), so the source rows read are 0, 0,
        // 1, 2, 2, 3 and so on.
        for (int row = newHeight; row > 0; row--) {
            int colError = 0;
            for (int col = newWidth; col > 0; col--) {
                resPix[out++] = srcPix[pos];
                pos += colStep;
                // Carrying here keeps the column total exact: over newWidth columns the extra
                // steps add up to colRemainder, so colStep * newWidth + colRemainder equals width.
                if ((colError += colRemainder) >= newWidth) {
                    colError -= newWidth;
                    pos++;
                }
            }
            pos += rowSkip;
            if ((rowError += rowRemainder) >= newHeight) {
                rowError -= newHeight;
                pos += width;
            }
        }
        // processAlpha true keeps the source transparency in the scaled image.
        return Image.createRGBImage(resPix, newWidth, newHeight, true);
    }

    /**
     * Any hide during play, for example another screen taking over, moves the game to the pause
     * screen (10) so no shot keeps moving unseen.
     */
    protected final void hideNotify() {
        if (GameState.gameState == 5) {
            GameState.gameState = 10;
        }
    }

    /**
     * Nothing is resumed on return; a game paused by hideNotify waits on the pause menu until the
     * player chooses.
     */
    protected final void showNotify() {
    }

    /**
     * Shuts the application down through the same two calls the menu exit uses; a MIDlet that is
     * not a ValentineFlirtBoy would make the cast throw ClassCastException.
     */
    final void exitGame() {
        ((ValentineFlirtBoy) this.midlet).destroyApp(true);
        this.midlet.notifyDestroyed();
    }

    // returns a value from -7 to 9; the range arguments are ignored
    final int randomDigit(int startRange, int endRange) {
        // The remainder keeps the sign of nextInt: for example, -20 gives -2 and then -1, while 26
        // gives 8 and then 9.
        int rseed = random.nextInt() % 9;
        rseed += 1;
        return rseed;
    }

    /**
     * Fills each of the three score slots from the store by index, in order 0 to 2.
     */
    private void loadScores() {
        for (int i = 0; i < this.scores.length; ++i) {
            this.scores[i] = this.scoreStore.loadScore(i);
        }
    }
}
