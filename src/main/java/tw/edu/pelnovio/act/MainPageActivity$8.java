package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

class MainPageActivity$8 implements View.OnClickListener
  {
	  private MainPageActivity activity;
    MainPageActivity$8(MainPageActivity activity)
    {
    	this.activity = activity;
    }

    /**
     * Bound to btnYuanBanList in onCreate. It opens the school archive page, and both the title
     * and the recorded name come from txtGallery.
     */
    public void onClick(View v)
    {
      activity.progressBar.setVisibility(View.VISIBLE);
      Intent swIntent = new Intent(activity, WebActivity.class);
      swIntent.putExtra("url", "http://archives.school.example/m_school.html");
      swIntent.putExtra("title", activity.getResources().getString(R.string.txtGallery));
      swIntent.putExtra("fillWidth", "true");
     
      activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtGallery));
      activity.startActivity(swIntent);
    }
  }
