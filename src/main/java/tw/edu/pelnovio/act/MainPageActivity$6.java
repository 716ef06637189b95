package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

class MainPageActivity$6 implements View.OnClickListener
  {
	  private MainPageActivity activity;
    MainPageActivity$6(MainPageActivity activity)
    {
    	this.activity = activity;
    }

    /**
     * Opens NewsActivity without a tabIndex extra, unlike checkGCMMsg, which passes one.
     */
    public void onClick(View v)
    {
      Intent swIntent = new Intent().setClass(activity, NewsActivity.class);
      activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtMainMainBulletin));
      activity.startActivity(swIntent);
    }
  }
