/*
 * Holds the app's permission name strings as constants so code can refer to them by field.
 */
package com.ralbenor.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.ralbenor.app.permission.JPUSH_MESSAGE";
    public static final String RECEIVE_MSG="com.ralbenor.app.permission.RECEIVE_MSG";
  }
}
