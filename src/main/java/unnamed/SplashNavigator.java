/*
 * Leaves the splash screen for the activity class the splash reports, starting that activity and
 * then finishing the splash; a null class leaves the splash showing.
 */
package unnamed;

import android.content.Intent;

import tw.edu.pelnovio.act.SplashActivity;

public final class SplashNavigator
  implements Runnable
{
  private SplashActivity activity;

  public SplashNavigator(SplashActivity splash)
  {
    activity = splash;
  }

  @Override
  public final void run()
  {
    Class nextClass = activity.getNextActivityClass();
    if (nextClass != null)
    {
      Intent intent = new Intent().setClass(activity.getApplicationContext(), nextClass);
      activity.startActivity(intent);
      activity.finish();
    }
  }
}
