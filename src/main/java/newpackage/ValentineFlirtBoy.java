package newpackage;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import inneractive.InneractiveAdListener;

/**
 * MIDlet entry point. It also receives the ad callbacks, and none of them change game state.
 */
public class ValentineFlirtBoy extends MIDlet implements InneractiveAdListener
{
    private ValentineGameCanvas canvas;
    private Timer timer;
    public boolean gamestart;

    // Initialize the parameters for the ad request
    static Hashtable adParams;
    private static boolean adParamsSet = false;


    public void startMainApp()
    {
        try
        {

            /********** Inneractive **********/
            TimerTask refreshTimerTask = new RefreshTask(this,Display.getDisplay(this));
            // Any earlier timer is cancelled so that repeated startApp calls do not stack refresh
            // tasks.
            if(timer != null) timer.cancel();
            timer = new Timer();
            int adRefreshInterval = 20000; //in milliseconds
            int startAfter4Seconds = 4000; //4 seconds of delay
            // The first ad refresh comes after 4 seconds, then one every 20 seconds.
            timer.schedule(refreshTimerTask, startAfter4Seconds, adRefreshInterval);

            /********** Game Logic **********/
            if(!gamestart)
            {
                // gamestart keeps the canvas and its thread from being created again when startApp
                // runs after a pause.
                canvas = new ValentineGameCanvas(this);
                Display.getDisplay(this).setCurrent(canvas);
                Thread canvasThread = new Thread(canvas);
                canvasThread.start();
                gamestart = true;
            }
        }
        catch(Exception m)
        {
            
        }
    }


    protected void destroyApp(boolean unconditional)
    {
        // Stops ad refreshes so the timer thread does not outlive the MIDlet.
        if(timer != null) timer.cancel();
    }

    public void inneractiveOnReceiveAd()
    {
        // no ad is shown: the game goes on
    }

    public void inneractiveOnFailedToReceiveAd()
    {
        // no ad is shown: the game goes on
    }

    public void inneractiveOnClickAd()
    {
        // no ad is shown: the game goes on
    }

    public void inneractiveOnSkipAd()
    {
        // no ad is shown: the game goes on
    }

    public void inneractiveOnReceiveDefaultAd()
    {
        // no ad is shown: the game goes on
    }

    protected void pauseApp()
    {
        try
        {
            // Gameplay is switched to the pause menu
            if(GameState.gameState == 5)
            {
                GameState.gameState = 10;
            }
        }
        catch(Exception m)
        {

        }
    }

    public void constructorMainApp()
    {
        
    }

    protected void startApp()
    {
        // This runs before adParams is filled. On first start, the refresh task relies on the
        // 4-second delay for the parameters to exist.
        startMainApp();
        // The parameters are built once per class load; later startApp calls reuse the same table.
        if (adParamsSet) {
            return;
        }
        adParamsSet = true;
        adParams = new Hashtable();
        adParams.put("cache", "YOUR_ZONE_ID");
        adParams.put("staticAdOnlyOnFailure", "false");
        adParams.put("zoneId", "YOUR_ZONE_ID");
        adParams.put("viewMandatory", "false");
        adParams.put("staticAdPosition", "0");
        adParams.put("showAt", "both");
        adParams.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        adParams.put("showAds", "true");

    }
}
