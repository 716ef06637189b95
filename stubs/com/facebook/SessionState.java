/*
 * Three states only, fewer than the SDK's enum has.
 */
package com.facebook;

/** Stand-in for the Facebook SDK's SessionState (a sign-in service that cannot be had here). */
public enum SessionState {
  CREATED, OPENED, CLOSED
}
