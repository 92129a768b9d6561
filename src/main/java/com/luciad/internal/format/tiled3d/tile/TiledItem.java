/*
 * Immutable pair of one tile's content value and the long timestamp it was created with.
 */
package com.luciad.internal.format.tiled3d.tile;

public final class TiledItem<T> {

  private final T value;
  private final long timestamp;

  public TiledItem(T value, long timestamp) {
    this.value = value;
    this.timestamp = timestamp;
  }

  public T getValue() {
    return value;
  }

  public long getTimestamp() {
    return timestamp;
  }
}
