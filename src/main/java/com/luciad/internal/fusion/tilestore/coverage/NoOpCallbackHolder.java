/*
 * Holds the one shared NoOpCallback, created when this class is first initialized.
 */
package com.luciad.internal.fusion.tilestore.coverage;

final class NoOpCallbackHolder {

  private NoOpCallbackHolder() {
  }

  static final NoOpCallback INSTANCE = new NoOpCallback();

}
