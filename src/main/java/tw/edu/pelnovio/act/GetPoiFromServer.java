package tw.edu.pelnovio.act;

import android.os.AsyncTask;

/**
 * Loads the list in the background and reports to poiHandler with 1001 when it has items, 1013 when
 * empty or null.
 */
class GetPoiFromServer extends AsyncTask{

		private ARListActivity activity;

		GetPoiFromServer(ARListActivity activity) {

			// Stores the reference to the main Activity context
			
			super();
			this.activity = activity;
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// 連線至Server讀取最新POI資料
			activity.serverDataList = activity.fetchPoisFromServer();
			
			if(activity.serverDataList!=null && activity.serverDataList.size()>0){

				activity.poiHandler.sendEmptyMessage(1001); // success

			}else{// 無資料,不更新

				activity.poiHandler.sendEmptyMessage(1013); // no update

			}
			return "更新完成";
		}
	};
