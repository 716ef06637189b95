/*
 * Click listener that closes the VideoActivity it was built with, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import tw.com.chte.south.act.VideoActivity;

public final class FinishClickListener
  implements View.OnClickListener
{
  private VideoActivity activity;

  public FinishClickListener(VideoActivity videoActivity)
  {
    this.activity = videoActivity;
  }

  @Override
  public final void onClick(View v)
  {
    activity.finish();
  }
}
