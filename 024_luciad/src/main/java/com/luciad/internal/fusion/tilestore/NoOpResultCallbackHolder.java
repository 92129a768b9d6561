package com.luciad.internal.fusion.tilestore;

/**
* Thread-safe initialization holder for {@link NoOpResultCallback}.
*/
final class NoOpResultCallbackHolder {
  private NoOpResultCallbackHolder() {}

  @SuppressWarnings({ "unchecked" })
  static final NoOpResultCallback INSTANCE = new NoOpResultCallback();
}
