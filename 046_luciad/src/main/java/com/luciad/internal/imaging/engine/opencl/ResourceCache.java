package com.luciad.internal.imaging.engine.opencl;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * Structure for keeping track of resources not {@link #matches(Object, Object) matching any request} anymore.
 * Acts as pool providing reusable resource descriptions.
 * Keeps only minimal amount of data required to identify if
 * - resource can be reused ({@link ResourceCache#matches(Object, Object)}),
 * - there is enough resources for it ({@link ResourceCache#create(Object, RepresentationQuery, PaintContext)})
 * and if the number of resources has to be reduced before more are added ({@link ResourceCache#sizeOf(Object)}).
 */
abstract class ResourceCache<K, V> extends AbstractCollection<ResourceInfo<K, V>> {

  private int count;
  ResourceInfo<K, V> head;

  /**
   * Usage statistics.
   */
  int lookups = 0;
  int insertions = 0;
  int hits = 0;
  int evictions = 0;

  /**
   * Walks the circular ring once, starting at head. The first entry that both matches and may be
   * reused is unlinked and returned, so the caller owns it afterwards. The lookups and hits
   * counters give the hit rate.
   */
  public ResourceInfo<K, V> find(K aKey) {
    lookups++;
    ResourceInfo<K, V> current = head;
    if (current != null) {
      do {
        if (matches(aKey, current.data) && canReuse(current.data)) {
          hits++;
          unlink(current);
          return current;
        }
        current = current.nextPool;
      } while (current != head);
    }
    return null;
  }

  /**
   * Appends before head, which places the entry at the tail of the ring. The entry must not
   * already sit in a pool, or its old links are overwritten. Returns false without linking when
   * canInsert refuses.
   */
  public boolean insert(ResourceInfo<K, V> aInfo) {
    if (!canInsert(aInfo.data)) {
      return false;
    }
    insertions++;
    if (head == null) {
      head = aInfo;
      head.previousPool = head;
      head.nextPool = head;
    } else {
      aInfo.previousPool = head.previousPool;
      head.previousPool.nextPool = aInfo;

      aInfo.nextPool = head;
      head.previousPool = aInfo;
    }
    aInfo.pool = this;
    count++;
    return true;
  }

  /**
   * Removes the provided {@link com.luciad.internal.imaging.engine.opencl.ResourceInfo} from this pool.
   *
   * @param aInfo Resource that is currently in this pool.
   */
  public void unlink(ResourceInfo<K, V> aInfo) {
    aInfo.nextPool.previousPool = aInfo.previousPool;
    aInfo.previousPool.nextPool = aInfo.nextPool;
    if (head == aInfo) {
      // If the entry pointed to itself it was the only one, so the ring becomes empty.
      head = head.nextPool == aInfo ? null : head.nextPool;
    }
    aInfo.nextPool = null;
    aInfo.previousPool = null;
    aInfo.pool = null;
    count--;
  }

  public int size() {
    return count;
  }

  @Override
  public Iterator<ResourceInfo<K, V>> iterator() {
    return new PoolIterator(this);
  }

  /*
   * Extension points.
   */
  protected abstract boolean matches(K aKey, V aData);
  protected boolean canInsert(V aData) {
    return true;
  }
  protected boolean canReuse(V aData) {
    return true;
  }
  protected abstract V create(K aKey, RepresentationQuery aInputType, ILcdGLDrawable pc);
  /**
   * Returns size of request in bytes (or any other specified metric).
   */
  protected abstract int sizeOf(K aKey);
  /**
   * Decides whether a cached entry, identified by its cache key, can serve the given request.
   */
  public abstract boolean accepts(K aRequest, Object aCacheKey);

  /**
   * Only drops head. The entries keep their links, and count and the statistics are not reset.
   */
  public void dispose() {
    head = null;
  }

}
