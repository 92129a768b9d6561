/*
 * A thread whose getStackTrace always reports no frames, while its target still runs normally.
 */
package com.luciad.util;

class NoStackTraceThread extends Thread {

  NoStackTraceThread( Runnable aTarget, String aName ) {
    super( aTarget, aName );
  }

  @Override
  public StackTraceElement[] getStackTrace() {
    return new StackTraceElement[ 0 ];
  }

}
