package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

class MainPageActivity$3 implements View.OnClickListener
  {

	  private MainPageActivity activity;
	  
    MainPageActivity$3(MainPageActivity activity)
    {
    	this.activity = activity;
    }

    public void onClick(View v)
    {
      Intent swIntent;
      // Test mode skips the login check. The title extra is set for both targets, so
      // AuthorizationActivity gets it as well.
      if ((activity.app3.loggedIn) || (activity.testMode))
        swIntent = new Intent(activity, MyDYUActivity.class);
      else {
        swIntent = new Intent(activity, AuthorizationActivity.class);
      }
      swIntent.putExtra("title", activity.getResources().getString(R.string.txtMainMyDYU));

      activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtMainMyDYU));
      activity.startActivity(swIntent);
    }
  }
