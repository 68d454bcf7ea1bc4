package newpackage;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

public final class RefreshTask extends TimerTask
{
  
  public RefreshTask(ValentineFlirtBoy midlet, Display mDisplay){}

  public final void run()
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  
}
