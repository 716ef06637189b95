package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

class MainPageActivity$13 implements View.OnClickListener
  {
	  private MainPageActivity activity;
    MainPageActivity$13(MainPageActivity activity)
    {
	  this.activity = activity;
    }
    
    /**
     * Records the safety function name, then opens SafetyActivity. No spinner is shown here.
     */
    public void onClick(View v)
    {
      Intent swIntent = new Intent().setClass(activity, SafetyActivity.class);
      activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtSafety));
      
      activity.startActivity(swIntent);
    }
  }
