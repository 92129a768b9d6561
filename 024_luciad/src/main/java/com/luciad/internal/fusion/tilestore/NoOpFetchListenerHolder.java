package com.luciad.internal.fusion.tilestore;

/**
 * Thread-safe initialization holder for {@link NoOpFetchListener}.
 */
final class NoOpFetchListenerHolder {
  private NoOpFetchListenerHolder() {}

  /**
   * Created once, when instance() or orNoOp first touches this class.
   */
  static final NoOpFetchListener INSTANCE = new NoOpFetchListener();
}
