package tw.edu.pelnovio.act;

import android.content.Context;
import android.os.AsyncTask;

import unnamed.PushRegistrar;
import unnamed.ServerUtilities;

/**
 * Registers an existing push ID with the server off the main thread. If the server rejects it, the
 * device also unregisters from the push service.
 */
class MainPageActivity$15 extends AsyncTask<Void, Void, Void>
  {
	  private MainPageActivity activity;
	  private final Context context;
      final String gcmId;
      MainPageActivity$15(MainPageActivity activity, Context context, String regId)
    {
      this.activity = activity;
      this.context = context;
      this.gcmId = regId;
    }

    protected Void doInBackground(Void[] arg0)
    {
      boolean registered = ServerUtilities.register(this.context, this.gcmId, this.activity.app3.userId);

     
      if (!registered)
      {
        Context c = this.context;
       // Unregister from GCM.
    	PushRegistrar.prepare(c);
        PushRegistrar.unregister(c);
      }
      return null;
    }

    protected void onPostExecute(Void result)
    {
      // Clearing the field leaves onDestroy nothing to cancel.
      this.activity.registerTask = null;
    }
  }
