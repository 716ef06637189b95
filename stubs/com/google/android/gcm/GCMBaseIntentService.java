/*
 * Sender ids are ignored and nothing is retried: all errors reach onError and all messages reach
 * onMessage, unlike the library, which also routes deleted-message notices to onDeletedMessages.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's GCMBaseIntentService (the push service cannot be had
 * here). An IntentService that hands a registration result to onRegistered / onUnregistered /
 * onError and a received message to onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {

  /** A registration result: extra registration_id, unregistered or error. */
  public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

  /** A received message: its payload is the intent's extras. */
  public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

  protected GCMBaseIntentService(String... senderIds) {
    super("GCMIntentService");
  }

  protected abstract void onRegistered(Context context, String registrationId);

  protected abstract void onUnregistered(Context context, String registrationId);

  protected abstract void onMessage(Context context, Intent intent);

  protected abstract void onError(Context context, String errorId);

  protected void onDeletedMessages(Context context, int total) {
  }

  /** True: the registration is tried again. */
  protected boolean onRecoverableError(Context context, String errorId) {
    return true;
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (REGISTRATION.equals(intent.getAction())) {
      if (intent.getStringExtra("error") != null) {
        onError(this, intent.getStringExtra("error"));
      } else if (intent.getStringExtra("unregistered") != null) {
        onUnregistered(this, intent.getStringExtra("unregistered"));
      } else {
        onRegistered(this, intent.getStringExtra("registration_id"));
      }
    } else if (RECEIVE.equals(intent.getAction())) {
      onMessage(this, intent);
    }
  }
}
