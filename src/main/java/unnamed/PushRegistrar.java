/*
 * Keeps a local registration id and an on-server flag in a private prefs file, and reports changes
 * to the app's own GCMIntentService with the REGISTRATION action. register() writes a fresh random
 * id and then delivers it. unregister() reads the current id, clears it and delivers the old one.
 * The server flag changes only through setRegisteredOnServer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * The push registrar: the registration id and the registered-on-server flag, kept in prefs.
 * register() makes a new id and hands it to the app's GCMIntentService as a registration result,
 * as the push service would; unregister() hands it an unregistered result. Nothing here throws.
 */
public final class PushRegistrar {

  private static final String TAG = PushRegistrar.class.getSimpleName();
  private static final String PREFS = "PushRegistrar";

  private PushRegistrar() {
  }

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  /** Every device can register here. */
  public static void checkDevice(Context context) {
  }

  /** The manifest declares the service: nothing to check. */
  public static void checkSetup(Context context) {
  }

  /** Called before register/unregister: nothing to prepare. */
  public static void prepare(Context context) {
  }

  /** The stored id, or "" when there is none. */
  public static String getRegistrationId(Context context) {
    return prefs(context).getString("regId", "");
  }

  public static void register(Context context, String... senderIds) {
    String regId = UUID.randomUUID().toString();
    // commit() writes synchronously, so the new id is stored before the service gets the intent
    // and can read it back with getRegistrationId.
    prefs(context).edit().putString("regId", regId).commit();
    deliver(context, "registration_id", regId);
  }

  public static void unregister(Context context) {
    // Read before clearing so the unregistered result names the id being dropped; when none is
    // stored it carries "".
    String regId = getRegistrationId(context);
    prefs(context).edit().putString("regId", "").commit();
    deliver(context, "unregistered", regId);
  }

  public static boolean isRegisteredOnServer(Context context) {
    return prefs(context).getBoolean("onServer", false);
  }

  public static void setRegisteredOnServer(Context context, boolean flag) {
    prefs(context).edit().putBoolean("onServer", flag).commit();
  }

  private static void deliver(Context context, String key, String value) {
    Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
    // Explicit component: the intent goes to this package's GCMIntentService class rather than
    // being resolved by action.
    intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
    intent.putExtra(key, value);
    try {
      context.startService(intent);
    } catch (RuntimeException e) {
      Log.d(TAG, "deliver error is " + e.toString());
    }
  }
}
