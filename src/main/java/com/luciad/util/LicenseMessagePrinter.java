package com.luciad.util;

/**
 * This class prints a message as the stack trace of an error
 * thrown on a separate thread named "License", after passing
 * through a chain of nested calls.
 */
class LicenseMessagePrinter implements Runnable {

  private final String fMessage;

  public LicenseMessagePrinter(String aMessage) {
    fMessage = aMessage;
  }

  public static void printLicenseMessage(String aMessage) {
    Thread printerThread = new Thread(new LicenseMessagePrinter(aMessage));
    printerThread.setName("License");
    printerThread.start();
    try {
      // The caller blocks until the trace is printed; an interrupt is rethrown as a
      // RuntimeException.
      printerThread.join();
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void run() {
    try {
      // Each round passes through four relay methods before recurse runs again with the count one
      // lower, so recurse(5) puts 26 of these frames above run before the error is thrown at count
      // 0.
      recurse(5);
    } catch (IllegalAccessError e) {
      e.printStackTrace();
    }
  }

  private void recurse(int aCount) {
    // A count of zero or less throws at once.
    if (aCount <= 0) {
      throw new IllegalAccessError(fMessage);
    }
    relay(aCount);
  }

  private void relay(int aCount) {
    relayFurther(aCount);
  }

  private void relayFurther(int aCount) {
    relayDeeper(aCount);
  }

  private void relayDeeper(int aCount) {
    relayOnce(aCount);
  }

  private void relayOnce(int aCount) {
    recurse(aCount - 1);
  }
}
