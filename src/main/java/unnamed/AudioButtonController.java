/*
 * Plays one audio source for a button and toggles playback on each click. The constructor builds
 * the MediaPlayer, registers an AudioCompletionListener that restores the idle background when
 * playback ends, and starts playing at once. onClick pauses a playing player or resumes an idle
 * one and swaps the button's background. resetState does the pausing and idle restoring from
 * outside a click. After release the player is null, and every other method then leaves it alone.
 */
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

public final class AudioButtonController implements View.OnClickListener
{
    private MediaPlayer player;
    /**
     * Package-visible, along with idleBackground, because AudioCompletionListener reads both; -1
     * in the background fields means no resource, so no change is made.
     */
    Button button;
    int idleBackground = -1;
    private int playingBackground = -1;
    private int idleText;
    private boolean pauseInsteadOfStop = true;


    public AudioButtonController(Button newButton, Uri uri)
    {
        // create returns null when the source cannot be prepared, and release leaves it null. The
        // constructor, resetState, isPlaying and onClick then skip the player.
        player = MediaPlayer.create(newButton.getContext(), uri);
        idleText = -1;
        button = newButton;
        if(player != null) {
            player.setOnCompletionListener(new AudioCompletionListener(this));
        	
        	try {
                // create hands back an already prepared player; stop then prepare returns it to
                // the prepared state, so seekTo(0) and start begin from the start of the source.
                player.stop();
    			player.prepare();
    			player.seekTo(0);
    		    player.start();
    		} catch (IllegalStateException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
        }
    }

    public final void resetState()
    {
        if(player != null && player.isPlaying()) {
            if(pauseInsteadOfStop)
                player.pause();
            else
                player.stop();
            System.out.println("按鈕被按下.play");
        }
        if(idleText != -1)
            button.setText(idleText);
        if(idleBackground != -1)
            button.setBackgroundResource(idleBackground);
    }

    public final void setIdleBackground(int background)
    {
        idleBackground = background;
    }

    public final void setPlayingBackground(int background)
    {
        playingBackground = background;
    }

    public final void release()
    {
        if(player != null)
            player.release();
        // Nulling the field makes a second release call a no-op, makes isPlaying return false and
        // turns onClick into an early return.
        player = null;
    }

    public final boolean isPlaying()
    {
        return player != null && player.isPlaying();
    }

    public final void onClick(View view)
    {
        try
        {
            System.out.println("按鈕被按下");
            if(player == null)
                return;
            //.stop
            if(player.isPlaying()) {

                if(pauseInsteadOfStop)
                    player.pause();
                else
                    player.stop();
                player.pause();
                if(idleText != -1)
                    button.setText(idleText);
                if(idleBackground != -1)
                    button.setBackgroundResource(idleBackground);
                System.out.println("按鈕被按下.play");
            }else{ //.play
                // With pauseInsteadOfStop true, start resumes where the last click paused;
                // otherwise the player is stopped and prepared again so playback restarts from
                // zero.
                if(pauseInsteadOfStop)
                    player.start();
                else{
                	player.stop();
    			    player.prepare();
                	player.seekTo(0);
                    player.start();
                }
                if(idleText != -1)
                    button.setText("停止");
                if(playingBackground != -1)
                    button.setBackgroundResource(playingBackground);
                System.out.println("按鈕被按下.stop");
            }
        }
        catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
