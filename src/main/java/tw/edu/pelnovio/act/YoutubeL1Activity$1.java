package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import unnamed.ProgramListAdapter;

/**
 * The handler is created as an activity field, so it binds the main Looper and may touch views.
 */
class YoutubeL1Activity$1 extends Handler {

	YoutubeL1Activity activity;

	YoutubeL1Activity$1(YoutubeL1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// fetchVideoList posts 3000 when the request or parse throws.
			case 3000:
				// A screen left, or destroyed by a turn, while the fetch ran has no window for the dialog.
				if (activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
					break;
				new AlertDialog.Builder(activity)
						.setTitle("目前連線錯誤")
						.setMessage("選擇重新連線或取消連線")
						.setPositiveButton("重新連線",
								new YoutubeL1Activity$1$1(this))
						.setNegativeButton("取消",
								new YoutubeL1Activity$1$2(this)).show();
				break;
			// This is posted after every fetch, even a failed one, so the list shows whatever
			// videos holds.
			case 10:
				activity.adapter = new ProgramListAdapter(activity.getApplicationContext(), activity.videos,
						activity.isPad ? R.layout.fragment_pad_program_listitem : R.layout.fragment_program_listitem,
						new String[]{"title", "speaker", "imageLink", "link"},
						new int[]{R.id.pl_date, R.id.title, R.id.imageview, R.id.webUrl});
				activity.videoList.setAdapter(activity.adapter);
				activity.videoList.setOnItemClickListener(new YoutubeL1Activity$2(activity));
				activity.progressBar.setVisibility(View.GONE);
				break;
		}
		super.handleMessage(msg);
	}
}
