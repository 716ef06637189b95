package com.facebook;

/** Stand-in for the Facebook SDK's Response (a sign-in service that cannot be had here). */
public class Response {
}
