/*
 * Redraws its ProgramListAdapter when a message with what 1005 arrives; every message, that one
 * included, then goes on to Handler's default handling.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Refreshes the list adapter when message 1005 arrives.
 * 
 */
final class RefreshHandler extends Handler {
	private ProgramListAdapter adapter;

	RefreshHandler(ProgramListAdapter adapter) {
		this.adapter = adapter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public synchronized void handleMessage(Message msg) {

		switch (msg.what) {
		case 1005:
			adapter.notifyDataSetChanged();
		}

		super.handleMessage(msg);
	}
}
