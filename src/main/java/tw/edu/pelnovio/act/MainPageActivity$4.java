package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

class MainPageActivity$4 implements View.OnClickListener
  {

	 private MainPageActivity activity;
	    MainPageActivity$4(MainPageActivity activity)
    {
    	this.activity = activity;
    }

    /**
     * Opens the bus screen with its title. Unlike the other buttons, it records no function name.
     */
    public void onClick(View v)
    {
      Intent swIntent = new Intent().setClass(activity, BusActivity.class);
      swIntent.putExtra("title", activity.getResources().getString(R.string.txtBus));
      activity.startActivity(swIntent);
    }
  }
