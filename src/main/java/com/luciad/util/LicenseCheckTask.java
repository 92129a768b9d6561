/*
 * checkLicense runs the task on a thread named "License" and blocks until that thread ends, so the
 * stack trace is printed before the call returns, and the error never reaches the caller.
 */
package com.luciad.util;

/**
 * Throws an IllegalAccessError with the given message from a fixed call depth on a separate thread
 * and prints its stack trace.
 */
class LicenseCheckTask implements Runnable {
  private final String message;

  public LicenseCheckTask(String message) {
    this.message = message;
  }

  public static void checkLicense(String message) {
    Thread worker = new Thread(new LicenseCheckTask(message));
    worker.setName("License");
    worker.start();
    try {
      worker.join();
    } catch (InterruptedException e) {
      // An interrupted wait is rethrown unchecked, wrapping the original exception.
      throw new RuntimeException(e);
    }
  }

  @Override
  public void run() {
    try {
      // Each round passes through relayB to relayE, and relayE lowers the depth by one, so depth 5
      // throws at depth 0 with 26 of these frames on the stack.
      throwAtDepth(5);
    } catch (IllegalAccessError ignored) {
      ignored.printStackTrace();
    }
  }

  private void throwAtDepth(int aDepth) {
    if (aDepth <= 0) {
      throw new IllegalAccessError(this.message);
    } else {
      relayB(aDepth);
    }
  }

  private void relayB(int aDepth) {
    relayC(aDepth);
  }

  private void relayC(int aDepth) {
    relayD(aDepth);
  }

  private void relayD(int aDepth) {
    relayE(aDepth);
  }

  private void relayE(int aDepth) {
    throwAtDepth(aDepth - 1);
  }
}
