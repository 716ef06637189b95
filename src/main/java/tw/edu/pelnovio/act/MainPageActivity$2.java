package tw.edu.pelnovio.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// BroadcastReceiver
// that logs the
// received messages
	class MainPageActivity$2 extends BroadcastReceiver

  {
	MainPageActivity$2(MainPageActivity activity)
    {
    }

	@Override
    public void onReceive(Context context, Intent intent)
    {
		// Reads the "message" extra. The text is only logged and is not shown to the user.
		String newMessage = intent.getExtras().getString("message");


		Log.d(MainPageActivity.tag, new StringBuilder().append(newMessage).append("\n").toString());
    }
  }
