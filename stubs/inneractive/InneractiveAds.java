/*
 * Stand-in for the Inneractive ad service (not rebuilt): no network and no ad to give.
 * It draws nothing and leaves the Display alone; when ads are asked for, it reports that none came.
 */
package inneractive;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class InneractiveAds
{
    public static void displayAd(MIDlet midlet, Display display, Hashtable adParams, InneractiveAdListener listener)
    {
        if ("true".equals(adParams.get("showAds")))
        {
            listener.inneractiveOnFailedToReceiveAd();
        }
    }
}
