package com.luciad.internal.util.async;

/**
 * Holder class for a shared instance.
 */
final class SharedHolder {
  /**
   * Holds static state only; never instantiated.
   */
  private SharedHolder() {
  }

  /**
   * Shared instance.
   */
  static final SharedState instance = new SharedState<>();
}
