package tw.edu.pelnovio.act;

import android.os.AsyncTask;

/**
	 * 讓遠端工作線程(非同步工作)執行,然後得到運行結果.
	 */
	class SettingActivity$GetServerData extends AsyncTask<Object, Void, Object> {
	   /** activity. */
		private SettingActivity activity;

	   /**
	     * Constructor.
	     *
	     * @param activity settingActivity
	     */
		private SettingActivity$GetServerData(SettingActivity activity) {
	      this.activity = activity;
	   }

	   /*
	     * @see android.os.AsyncTask#doInBackground(Params[])
	     */
	   @Override
	   protected Object doInBackground(Object ... params) {
	      // Runs off the main thread. Message 10 is sent even after a failure, so the handler
	      // always dismisses the progress dialog and decides success by parsing the response.
	      this.activity.response = this.activity.requestServerData();
	      this.activity.handler11.sendEmptyMessage(10);
	      return "更新完成";
	   }

	   /*
	     * @see android.os.AsyncTask#onPreExecute()
	     */
	   @Override
	   protected void onPreExecute() {
	      super.onPreExecute();
	   }

	   // Package-visible constructor used by the listeners
	   SettingActivity$GetServerData(SettingActivity activity, byte marker) {
	      // The byte argument is ignored. It only gives the listeners a package-visible
	      // constructor.
	      this(activity);
	   }
	}
