package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

class MainPageActivity$7 implements View.OnClickListener
  {
	 private MainPageActivity activity;
    MainPageActivity$7(MainPageActivity activity)
    {
    	this.activity = activity;
    }

    /**
     * Opens the college overview page in WebActivity. The spinner shown first stays visible until
     * onResume runs on return.
     */
    public void onClick(View v)
    {
      activity.progressBar.setVisibility(View.VISIBLE);
      Intent swIntent = new Intent(activity, WebActivity.class);
      swIntent.putExtra("url", "http://m.school.example/04_about_school_college.php?style_show=CHT");
      swIntent.putExtra("title", activity.getResources().getString(R.string.txtCloseUp));
      swIntent.putExtra("fillWidth", "true");
        activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtCloseUp));
        activity.startActivity(swIntent);
    }
  }
