package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

/**
 * Opens my_message.php with the user id and session key. When the activity was started with a
 * msgID, m is added.
 */
class MyDYUActivity$5 implements View.OnClickListener {
    MyDYUActivity$5(MyDYUActivity activity) {
        this.activity = activity;
    }

    private MyDYUActivity activity;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", "https://campus-portal.example/app/my_message.php?a=" + activity.app4.userId + "&p=" + activity.app4.sessionKey);
        // Replaces the url extra set just above. A null or empty msgID keeps the plain message
        // list.
        if (activity.extras.getString("msgID") != null && !"".equals(activity.extras.getString("msgID")))
            intent.putExtra("url", "https://campus-portal.example/app/my_message.php?a=" + activity.app4.userId + "&p=" + activity.app4.sessionKey + "&m=" + activity.extras.getString("msgID"));
        intent.putExtra("title", activity.getResources().getString(R.string.str_new_msg));
        intent.putExtra("fillWidth", "true");
        intent.putExtra("backbtn", "true");
        activity.uploadFuncName(activity.getResources().getString(R.string.str_new_msg));
        activity.startActivity(intent);
    }

}
