/*
 * Opens a new VideoActivity for the same URL with a "fullscreen" extra. The extra holds the string
 * "true", so the receiving activity must read it as a string, not as a boolean.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tw.com.chte.south.act.VideoActivity;

public final class FullscreenClickListener
  implements View.OnClickListener
{
  private VideoActivity activity;

  public FullscreenClickListener(VideoActivity videoActivity)
  {
    this.activity = videoActivity;
  }

  @Override
  public final void onClick(View v)
  {
    Intent intent = new Intent(activity.getApplicationContext(), VideoActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("url", VideoActivity.getUrl(activity));
    bundle.putString("fullscreen", "true");
    intent.putExtras(bundle);
    activity.startActivity(intent);
  }
}
