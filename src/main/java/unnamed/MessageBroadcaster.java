package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 *  Broadcasts display messages as intents with the display message action.
 */
public final class MessageBroadcaster {

    /**
     * Receivers must register for exactly this action. The field is public and non-final, so it
     * can be reassigned.
     */
    public static String displayMessageAction = "com.google.android.gcm.demo.app.DISPLAY_MESSAGE";

	/**
     * Broadcasts a message, which stores the message value in an Intent extra 
     * and sends it with Context.sendBroadcast.
     */
    public static void broadcastMessage(Context context, String message) {
        Intent intent = new Intent(displayMessageAction);
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
