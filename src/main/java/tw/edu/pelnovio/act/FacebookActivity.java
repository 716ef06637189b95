/*
 * Logs the user in with the Facebook SDK and greets them by name. onCreate opens the active
 * session and allows the login UI to appear. Once the session reports that it is open, it asks for
 * the current user's profile asynchronously and shows a centered toast with the name.
 * onActivityResult hands the login screen's result to the active session so that opening can
 * finish.
 */
package tw.edu.pelnovio.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

public class FacebookActivity extends Activity{
 @Override
 public void onActivityResult(int requestCode, int resultCode, Intent data){
 	super.onActivityResult(requestCode, resultCode, data);
 	// Without this step the session would not learn the outcome of the login screen.
 	Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
 }

 @Override
 public void onCreate(Bundle savedInstanceState){
 	super.onCreate(savedInstanceState);
 	setContentView(R.layout.facebook_activity);
 	Session.openActiveSession(this, true, new Session.StatusCallback() {

 		// callback when session changes state
 		@Override
 		public void call(Session session, SessionState state, Exception exception) {
 			if (session.isOpened()) {
 				// make request to the /me API
 				Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
 					// callback after Graph API response with user object
 					@Override
 					public void onCompleted(GraphUser user, Response response) {
 						if (user != null) {
 							Toast toast =Toast.makeText(FacebookActivity.this, "Hello "+user.getName()+"!", Toast.LENGTH_LONG);
 							toast.setGravity(Gravity.CENTER , 0, 0);
 							toast.show();
 						}
 					}
 				});
 			}
 		}
 	});	
 }
}
