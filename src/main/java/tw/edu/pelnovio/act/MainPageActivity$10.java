package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

//Get activiy用來取得有關應用程式環境的資訊，以便使用像是「取得資源」的方法
//並且也能做一些應用程式層級的操作，像是透過Intent物件來啟動一個新的活動
	class MainPageActivity$10 implements View.OnClickListener
  {
	  private MainPageActivity activity;
	  
  MainPageActivity$10(MainPageActivity activity)
    {
	  this.activity = activity;
    }

    /**
     * Shows the spinner, records the AR name, then opens the AR list. onResume hides the spinner
     * later.
     */
    public void onClick(View v)
    {
      activity.progressBar.setVisibility(View.VISIBLE);
      Intent gotoNextAct = new Intent().setClass(activity, ARListActivity.class);
      activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtAR));
      activity.startActivity(gotoNextAct);
    }
  }
