package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

class MainPageActivity$12 implements View.OnClickListener
  {
	  private MainPageActivity activity;
    MainPageActivity$12(MainPageActivity activity)
    {
	  this.activity = activity;
    }

    /**
     * Records the gallery function name, then opens the gallery list. No spinner is shown.
     */
    public void onClick(View v)
    {
      Intent swIntent = new Intent().setClass(activity, GalleryListActivity.class);
      activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtGallery2));
      activity.startActivity(swIntent);
    }
  }
