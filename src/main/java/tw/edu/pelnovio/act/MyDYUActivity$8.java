package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

/**
 * Opens dyu_calendar.php in WebActivity, passing the user id as a and the session key as p.
 */
class MyDYUActivity$8 implements View.OnClickListener {
    MyDYUActivity$8(MyDYUActivity activity) {
        this.activity = activity;
    }

    private MyDYUActivity activity;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", "https://campus-portal.example/app/dyu_calendar.php?a=" + activity.app4.userId + "&p=" + activity.app4.sessionKey);
        intent.putExtra("title", activity.getResources().getString(R.string.str_cal_dyu));
        intent.putExtra("fillWidth", "true");
        intent.putExtra("backbtn", "true");
        // Usage is logged before the page starts.
        activity.uploadFuncName(activity.getResources().getString(R.string.str_cal_dyu));
        activity.startActivity(intent);
    }

}
