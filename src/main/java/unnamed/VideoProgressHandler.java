package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import tw.com.chte.south.act.VideoActivity;
import tw.edu.pelnovio.act.R;

public final class VideoProgressHandler extends Handler
{
  private VideoActivity activity;

  public VideoProgressHandler(VideoActivity videoActivity)
  {
    this.activity = videoActivity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    // PlaybackWaitThread sends what 10 once playback begins; other codes only reach the base
    // handler.
    case 10:
      // playback started: hide the loading indicator
      ProgressBar progressBar = (ProgressBar)activity.findViewById(R.id.progress);
      // GONE, not INVISIBLE, so the bar also gives up its layout space.
      progressBar.setVisibility(View.GONE);
    }
    super.handleMessage(msg);
  }
}
