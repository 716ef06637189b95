package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Collections;

import unnamed.ProgramListAdapter;

class YoutubeL2Activity$1 extends Handler {

	YoutubeL2Activity activity;

	YoutubeL2Activity$1(YoutubeL2Activity activity) {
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
								new YoutubeL2Activity$1$1(this))
						.setNegativeButton("取消",
								new YoutubeL2Activity$1$2(this)).show();
				break;
			// The list is sorted ascending by the speaker date text, then reversed to put the
			// newest first. Both steps change videos in place and must run before the adapter is
			// built.
			case 10:
				//按照上架日期排序
				Collections.sort(activity.videos, new YoutubeL2Activity$2(activity));
				//從舊到新改成從新到舊
				Collections.reverse(activity.videos);
				activity.adapter = new ProgramListAdapter(activity.getApplicationContext(), activity.videos,
						activity.isPad ? R.layout.fragment_pad_program_listitem : R.layout.fragment_program_listitem,
						new String[]{"title", "speaker", "imageLink", "link"},
						new int[]{R.id.pl_date, R.id.title, R.id.imageview, R.id.webUrl});
				activity.videoList.setAdapter(activity.adapter);
				activity.videoList.setOnItemClickListener(new YoutubeL2Activity$3(activity));
				activity.progressBar.setVisibility(View.GONE);
				break;
		}
		super.handleMessage(msg);
	}
}
