/*
 * Timer task, scheduled by the MIDlet every 20 s, that asks the Inneractive library to show an ad
 * using the MIDlet's shared ad parameters.
 */
package newpackage;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

import inneractive.InneractiveAds;

public final class RefreshTask extends TimerTask
{
  
  private ValentineFlirtBoy midlet;
  private Display mDisplay;

  public RefreshTask(ValentineFlirtBoy midlet, Display mDisplay){ this.midlet = midlet; this.mDisplay = mDisplay; }

  public final void run()
  {
    InneractiveAds.displayAd(midlet, mDisplay, ValentineFlirtBoy.adParams, midlet);
  }

  
}
