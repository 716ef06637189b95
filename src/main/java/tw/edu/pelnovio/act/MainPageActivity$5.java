package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

class MainPageActivity$5 implements View.OnClickListener
  {
	 private MainPageActivity activity;
   

	MainPageActivity$5(MainPageActivity activity)
    {
    	this.activity = activity;
    }

	/**
	 * The spinner stays up until onResume runs on return. Opens the exam news page full width,
	 * with fillWidth passed as a string.
	 */
	public void onClick(View v)
    {
      activity.progressBar.setVisibility(View.VISIBLE);
      Intent swIntent = new Intent(activity, WebActivity.class);
      swIntent.putExtra("url", "http://m.school.example/02_news_examnews.php?style_show=CHT");
      swIntent.putExtra("title", activity.getResources().getString(R.string.txtExamNews));
      swIntent.putExtra("fillWidth", "true");

      activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtExamNews));
      activity.startActivity(swIntent);
    }
  }
