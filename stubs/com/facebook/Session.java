/*
 * Opening succeeds at once, calling back synchronously and ignoring allowLoginUI; onActivityResult
 * never reports a handled result, unlike the SDK.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's Session (a sign-in service that cannot be had here): opening
 * the active session succeeds at once and reports OPENED to the callback.
 */
public class Session {

  public interface StatusCallback {
    void call(Session session, SessionState state, Exception exception);
  }

  private static Session activeSession;

  final Context context;

  private SessionState state = SessionState.CREATED;

  Session(Context context) {
    this.context = context.getApplicationContext();
  }

  public static Session getActiveSession() {
    return activeSession;
  }

  public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
    activeSession = new Session(activity);
    activeSession.state = SessionState.OPENED;
    callback.call(activeSession, activeSession.state, null);
    return activeSession;
  }

  public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    return false;
  }

  public boolean isOpened() {
    return state == SessionState.OPENED;
  }
}
