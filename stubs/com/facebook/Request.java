/*
 * Answers /me with no network call and returns nothing, where the SDK returns a task.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook SDK's Request (a sign-in service that cannot be had here): /me
 * answers, on the main thread, with a user whose name is the setting facebook_user_name.
 */
public class Request {

  public interface GraphUserCallback {
    void onCompleted(GraphUser user, Response response);
  }

  public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        final String name = session.context.getString(session.context.getResources()
            .getIdentifier("facebook_user_name", "string", session.context.getPackageName()));
        callback.onCompleted(new GraphUser() {
          @Override
          public String getName() {
            return name;
          }
        }, new Response());
      }
    });
  }
}
