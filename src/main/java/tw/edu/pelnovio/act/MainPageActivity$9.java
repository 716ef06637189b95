package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

class MainPageActivity$9 implements View.OnClickListener
  {
   private MainPageActivity activity;
	   
    MainPageActivity$9(MainPageActivity activity)
    {
    	this.activity = activity;
    }

    /**
     * Opens the YouTube list screen. The recorded function name is read from youtube.
     */
    public void onClick(View v)
    {
      Intent swIntent = new Intent().setClass(activity, YoutubeL2Activity.class);
      activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.youtube));
      activity.startActivity(swIntent);
    }
  }
