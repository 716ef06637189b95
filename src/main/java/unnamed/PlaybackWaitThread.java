/*
 * On a background thread, waits for a VideoView to start playing, then sends message code 10 to
 * the VideoActivity's handler.
 */
package unnamed;

import android.os.Message;
import android.widget.VideoView;

import tw.com.chte.south.act.VideoActivity;

public final class PlaybackWaitThread extends Thread
{
  private VideoActivity activity;
  private final VideoView playbackView;

  public PlaybackWaitThread(VideoActivity videoActivity, VideoView videoView)
  {
    this.activity = videoActivity;
    playbackView = videoView;
  }

  @Override
  public final void run()
  {
    // busy-wait until the video starts playing
    while (!playbackView.isPlaying());
    // Reached only once isPlaying returns true; if playback never starts, the loop above never
    // ends. VideoProgressHandler answers code 10 by hiding the progress bar.
    Message message = new Message();
    message.what = 10;
    VideoActivity.getHandler(activity).sendMessage(message);
  }
}
