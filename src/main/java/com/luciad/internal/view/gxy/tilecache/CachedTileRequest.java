/*
 * A tile request held by TileRequestCache that serves as its own listener: on load or failure it
 * first removes itself from the owning cache through store, then forwards the event to the
 * listener it was created with. The primary flag records which constructor made it.
 */
package com.luciad.internal.view.gxy.tilecache;

import java.lang.ref.WeakReference;

public class CachedTileRequest<E> extends TileRequest implements TileListener {

  private final WeakReference<TileRequestCache<E>> cacheRef;
  private final boolean primary;
  /**
   * The value attached to this request, such as its task; null until set is called.
   */
  private E now;

  public CachedTileRequest(WeakReference<TileRequestCache<E>> cacheRef, Tile t, TileListener listener) {
    super(t, listener);
    this.cacheRef = cacheRef;
    primary = false;
  }

  public CachedTileRequest(WeakReference<TileRequestCache<E>> cacheRef, int level, long tileX, long tileY, TileListener listener) {
    super(level, tileX, tileY, listener);
    this.cacheRef = cacheRef;
    primary = true;
  }

  public boolean isPrimary() {
    return primary;
  }

  public E get() {
    return now;
  }

  public void set(E now) {
    this.now = now;
  }

  @Override
  public TileListener getListener() {
    return this;
  }

  public TileListener getSuperListener() {
    return super.getListener();
  }

  @Override
  public void tileLoaded(Tile tile) {
    finish();
    getSuperListener().tileLoaded(tile);
  }

  @Override
  public void tileFailed(int level, long tileX, long tileY, Exception e) {
    finish();
    getSuperListener().tileFailed(level, tileX, tileY, e);
  }

  /**
   * If the cache was collected, there is nothing to remove from.
   */
  private void finish() {
    TileRequestCache<E> cache = cacheRef.get();
    if (cache != null) {
      cache.store(this);
    }
  }
}
