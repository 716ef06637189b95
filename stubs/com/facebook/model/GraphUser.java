/*
 * Only getName; the SDK's GraphUser has many more getters.
 */
package com.facebook.model;

/** Stand-in for the Facebook SDK's GraphUser (a sign-in service that cannot be had here). */
public interface GraphUser {
  String getName();
}
