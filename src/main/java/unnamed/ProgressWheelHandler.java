/*
 * Redraws a ProgressWheel for every message it receives, whatever the message code, by
 * invalidating the view on the handler's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import tw.edu.pelnovio.view.ProgressWheel;

public final class ProgressWheelHandler extends Handler
{
  private ProgressWheel wheel;

  public ProgressWheelHandler(ProgressWheel progressWheel)
  {
    this.wheel = progressWheel;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    wheel.invalidate();
  }
}
