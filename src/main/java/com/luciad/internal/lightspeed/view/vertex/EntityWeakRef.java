package com.luciad.internal.lightspeed.view.vertex;

import com.luciad.view.lightspeed.vertex.VertexData;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Weak reference to an entity, used as a key in the renderer's
 * {@code com.luciad.view.lightspeed.cache.ResourceCache}.
 * <p/>
 * This class implements {@link #hashCode()} and {@link #equals(Object)} in such a way that instances
 * of this class can be used interchangeably with {@link EntityKey} and vice versa as long as the
 * entity referenced by this key has not been garbage collected.
 */
class EntityWeakRef extends WeakReference<VertexData> {

  /**
   * Fixed at construction so the hash stays valid after the entity is collected, when the polled
   * reference is used to remove its own entry.
   */
  private final int identityHash;

  public EntityWeakRef(VertexData entity, ReferenceQueue<? super VertexData> queue) {
    super(entity, queue);
    identityHash = System.identityHashCode(entity);
  }

  @Override
  public int hashCode() {
    return identityHash;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    VertexData thisEntity = this.get();

    // Once collected, the reference is equal only to itself, which the identity check above
    // already covered. That lets the queued reference find and remove its own cache entry.
    if (thisEntity == null) {
      return false; // a collected WeakRef is not equal to a live entity
    }

    VertexData thatEntity;
    if (obj instanceof EntityKey) {
      EntityKey that = (EntityKey) obj;
      thatEntity = that.getEntity();
    } else if (obj instanceof EntityWeakRef) {
      EntityWeakRef that = (EntityWeakRef) obj;
      thatEntity = that.get();
    } else {
      return false;
    }

    return thisEntity == thatEntity;
  }
}
