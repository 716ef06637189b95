/*
 * Handles push events from Google Cloud Messaging and turns incoming messages into status-bar
 * notifications. Registration and unregistration report the registration id to the app server
 * through ServerUtilities and broadcast a status text through MessageBroadcaster. Errors and
 * deleted-message counts are broadcast the same way. onMessage reloads two switches from the
 * "Data" preferences into the shared MyApplication. A message with a func extra becomes a function
 * notification, and one with only a msgID becomes a personal notification, each only if its switch
 * is on. generateNotification builds the notification, which opens MainPageActivity.
 */
package tw.edu.pelnovio.act;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.UUID;

import unnamed.MessageBroadcaster;
import unnamed.PushRegistrar;
import unnamed.ServerUtilities;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String logTag = GCMIntentService.class.getSimpleName();
    
    /**
     * Static reference to the application object, reassigned at the start of each callback before
     * it is used.
     */
    private static MyApplication app;
    
    
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected final void onRegistered(Context context, String registrationId) {
        Log.d(logTag, "Device onRegistered: regId = " + registrationId);
        
        app = (MyApplication)getApplication();
        
        // The id is kept on the shared application object before the server call below registers
        // it together with app.userId.
        app.regId = registrationId;
        
        MessageBroadcaster.broadcastMessage(context,
                getString(R.string.gcm_registered)); 
        
        ServerUtilities.register(context, registrationId, app.userId);
    }

    @Override
    protected final void onUnregistered(Context context, String registrationId) {
        Log.i(logTag, "Device unregistered");
        
        app = (MyApplication)getApplication();
        
        MessageBroadcaster.broadcastMessage(context,getString(R.string.gcm_unregistered));
        // The server is asked to drop the id only if the device was recorded as registered there.
        if (PushRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, registrationId, app.userId);
        } else {
            Log.i(logTag, "Ignoring unregister callback");
        }
    }

    @Override
    protected final void onMessage(Context context, Intent intent) {
        Log.d(logTag, "Received message");
        
        app = (MyApplication)getApplication();        
        // The switches are re-read on every message, so a changed setting applies to the next
        // message; general messages default to on and personal ones to off.
        SharedPreferences settings = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        app.gcmEnabled =  settings.getBoolean("isEnableGCM", true);
        app.personalGcmEnabled = settings.getBoolean("isEnablePersonalGCM", false);
        Log.d(logTag, "globalVariable.isEnableGCM is " + app.gcmEnabled);        
        Log.d(logTag, "globalVariable.isEnablePersonalGCM is " + app.personalGcmEnabled);
        
        String func = intent.getStringExtra("func");
        String msgID = intent.getStringExtra("msgID");
        // The notification text arrives in the extra named android.
        String message = intent.getStringExtra("android");
        Log.d(logTag, "onMessage func is " + func + " msgID is " + msgID);
        // func takes precedence: a message carrying both func and msgID becomes a function
        // notification, and its msgID is dropped.
        if(func != null && !"".equals(func)){
        	if(app.gcmEnabled) {
        		generateNotification(context, message, func, "");
        	}
        } else {
        	if(msgID != null && !"".equals(msgID)){
        		if(app.personalGcmEnabled){
        			generateNotification(context, message, "", msgID);
        		}
        	}
        }
    }

    @Override
    protected final void onDeletedMessages(Context context, int total) {
        Log.i(logTag, "Received deleted messages notification");
        // Puts the number of dropped messages into the string resource.
        String message = getString(R.string.gcm_deleted, total);
        MessageBroadcaster.broadcastMessage(context, message);
    }

    @Override
    public final void onError(Context context, String errorId) {
        Log.i(logTag, "Received error: " + errorId);
        MessageBroadcaster.broadcastMessage(context, getString(R.string.gcm_error, errorId));
    }

    @Override
    protected final boolean onRecoverableError(Context context, String errorId) {
        Log.i(logTag, "Received recoverable error: " + errorId);
        MessageBroadcaster.broadcastMessage(context, getString(R.string.gcm_recoverable_error, errorId));
        // Returns the base class's decision on whether to retry.
        return super.onRecoverableError(context, errorId);
    }    
    
    @SuppressWarnings("deprecation")
	private static void generateNotification(Context context, String message, String tabIndex, String msgID) {
  		Log.d(logTag, "generateNotification start: ");
  		
        int icon = R.drawable.icon;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Deprecated constructor taking the icon, the ticker text (the message) and the time
        // shown.
        Notification notification = new Notification(icon, message, when);
        String title = context.getString(R.string.app_name);

        Intent notificationIntent;
        notificationIntent = new Intent(context, MainPageActivity.class);
                
        // The value must hold two comma-separated parts: for "2,1", functionIndex gets "2" and
        // tabIndex gets "1".
        if(tabIndex != null && !"".equals(tabIndex)) {
            notificationIntent.putExtra("functionIndex", tabIndex.split(",")[0]);
        	notificationIntent.putExtra("tabIndex", tabIndex.split(",")[1]);
            Log.d(logTag, "tabIndex is : " + tabIndex.split(",")[1]);
        }
        
        if(msgID != null && !"".equals(msgID)){ //when data is a push message
        	
            notificationIntent.putExtra("msgID", msgID);

            // reuse an existing MainPageActivity instead of starting a new one
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
           
            // A random request code gives each personal notification its own PendingIntent, so its
            // msgID extra is not merged into an earlier one.
            PendingIntent intent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                   
            // Math.random() lies in [0, 1), so this gives an id from 2 to 245 that never equals 0,
            // the fixed id used by function notifications.
            int notificationID = (int) (Math.random() * 244 + 2);
            
            notification.setLatestEventInfo(context, title, message, intent); 
                       
            // dismiss the notification when it is tapped
        	notification.flags |= Notification.FLAG_AUTO_CANCEL;
            
            // use default sound, vibration and lights
        	notification.defaults = Notification.DEFAULT_ALL;
            
        	notificationManager.notify(notificationID,notification);       	
            
        }else{
        	          
            // A random request code gives each notification its own PendingIntent, so a later one
            // does not keep the extras of an earlier one.
            PendingIntent intent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        
            notification.setLatestEventInfo(context, title, message, intent);
            
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            
            // use default sound, vibration and lights
        	notification.defaults = Notification.DEFAULT_ALL;
            
        	// With the fixed id 0, each new function notification replaces the one still shown.
        	notificationManager.notify(0, notification);
        }        
       
        
    }
    
}
