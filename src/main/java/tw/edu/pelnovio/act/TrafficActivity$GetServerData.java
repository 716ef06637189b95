package tw.edu.pelnovio.act;

import android.os.AsyncTask;

/**
 * 讓遠端工作線程(非同步工作)執行,然後得到運行結果.
 */
class TrafficActivity$GetServerData extends AsyncTask<Object, Void, Object> {
   /** activity. */
	private TrafficActivity activity;

   /**
    * Constructor.
    *
    * @param activity trafficActivity
    */
	private TrafficActivity$GetServerData(TrafficActivity activity) {
      super();
      this.activity = activity;
   }

   /*
    * @see android.os.AsyncTask#doInBackground(Params[])
    */
   @Override
   protected Object doInBackground(Object ... params) {
      // Runs off the main thread. Message 10 is always sent afterwards, so the list is rebuilt
      // even after a 3000 error, from the cached or empty items.
      this.activity.items = this.activity.fetchItems();
      this.activity.handler12.sendEmptyMessage(10);
      return "更新完成";
   }

   /*
    * @see android.os.AsyncTask#onPreExecute()
    */
   @Override
   protected void onPreExecute() {
      super.onPreExecute();
   }

   // Package-visible constructor used by the activity and its handler
   TrafficActivity$GetServerData(TrafficActivity activity, byte marker) {
      // The byte argument is ignored. It only gives the activity and the handler a package-visible
      // constructor.
      this(activity);
   }
}
