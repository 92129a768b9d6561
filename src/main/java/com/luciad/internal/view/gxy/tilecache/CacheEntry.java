package com.luciad.internal.view.gxy.tilecache;

class CacheEntry<T> {

  private final Tile coordinates;
  private final T value;
  private final long timestamp;
  private boolean expired;

  public CacheEntry(Tile coordinates, T value) {
    this.coordinates = coordinates;
    this.value = value;
    this.timestamp = System.currentTimeMillis();
  }

  public Tile getCoordinates() {
    return coordinates;
  }

  public T getValue() {
    return value;
  }

  public long getTime() {
    return timestamp;
  }

  /**
   * Marks this entry as expired.
   *
   * @return true if this invocation was the first to expire the tile.
   */
  public boolean tryExpire() {
    // True only on the first call; later calls return false.
    boolean s = expired;
    expired = true;
    return !s;
  }

  /**
   * Long.MAX_VALUE means no age limit. Times are in milliseconds: stored at 1000, now 6001, maxAge
   * 5000 is expired.
   */
  public boolean isExpired(long now, long maxAge) {
    return expired || maxAge != Long.MAX_VALUE && now - timestamp > maxAge;
  }
}
