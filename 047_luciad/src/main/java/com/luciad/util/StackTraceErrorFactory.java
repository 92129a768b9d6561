/*
 * Builds a StackTraceError with a given message and stack trace on a fresh thread: create starts
 * that thread, waits for it with join, then returns what run stored in the shared static field.
 */
package com.luciad.util;

final class StackTraceErrorFactory implements Runnable {

  private final String message;
  private final StackTraceElement[] stackTrace;
  public static Error error;

  private StackTraceErrorFactory(String message, StackTraceElement[] stackTrace) {
    this.message = message;
    this.stackTrace = stackTrace;
  }

  public static Error create(String message, StackTraceElement[] stackTrace) {
    try {
      Thread thread = new Thread(new StackTraceErrorFactory(message, stackTrace));
      thread.start();
      thread.join();
    } catch (InterruptedException e) {
      // ignore
    }
    // If the join is interrupted, whatever the field holds at that moment is returned, possibly
    // null.
    return error;
  }

  @Override
  public void run() {
    error = new StackTraceError(message, stackTrace);
  }
}
