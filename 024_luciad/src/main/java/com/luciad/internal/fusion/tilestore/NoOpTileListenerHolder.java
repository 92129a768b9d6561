package com.luciad.internal.fusion.tilestore;

/**
* Thread-safe initialization holder for {@link NoOpTileListener}.
*/
final class NoOpTileListenerHolder {
  private NoOpTileListenerHolder() {}

  /**
   * The JVM initializes this class once, on first access, with no explicit locking.
   */
  static final NoOpTileListener INSTANCE = new NoOpTileListener();
}
