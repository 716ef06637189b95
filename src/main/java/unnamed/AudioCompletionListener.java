/*
 * At the end of playback, sets the owning controller's button background to its idleBackground
 * value, leaving the text and the player untouched.
 */
package unnamed;

import android.media.MediaPlayer;

final class AudioCompletionListener
    implements MediaPlayer.OnCompletionListener
{

    AudioCompletionListener(AudioButtonController controller)
    {
        owner = controller;
    }

    public final void onCompletion(MediaPlayer mediaplayer)
    {
        owner.button.setBackgroundResource(owner.idleBackground);
    }

    private AudioButtonController owner;
}
