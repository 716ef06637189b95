package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

class MainPageActivity$11 implements View.OnClickListener
  {
	  private MainPageActivity activity;
    MainPageActivity$11(MainPageActivity activity)
    {
	  this.activity = activity;
    }

    /**
     * Opens the traffic page in WebActivity. fillWidth is a string extra, not a boolean, so it
     * must be read with getString.
     */
    public void onClick(View v)
    {
      activity.progressBar.setVisibility(View.VISIBLE);
      Intent swIntent = new Intent(activity, WebActivity.class);
      swIntent.putExtra("url", "http://archives.school.example/m_traffic.html");
      swIntent.putExtra("title", activity.getResources().getString(R.string.txtTraffic));
      swIntent.putExtra("fillWidth", "true");
      activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtTraffic));
      activity.startActivity(swIntent);
    }
  }
