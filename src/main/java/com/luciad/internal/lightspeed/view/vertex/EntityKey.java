package com.luciad.internal.lightspeed.view.vertex;

import com.luciad.view.lightspeed.vertex.VertexData;

/**
 * Utility class used for looking up previously generated VBOs in the renderer's
 * {@code com.luciad.view.lightspeed.cache.ResourceCache}.
 * <p/>
 * This class implements {@link #hashCode()} and {@link #equals(Object)} in such a way that instances
 * of this class can be used interchangeably with {@link EntityWeakRef} and vice versa as long as the
 * entity associated with this key has not been garbage collected.
 */
class EntityKey {
  private VertexData entity;
  private int identityHash;

  /**
   * The key is mutable and reused for lookups. The identity hash is taken when the entity is set,
   * matching the hash of an EntityWeakRef for the same entity.
   */
  public void setEntity(VertexData entity) {
    this.entity = entity;
    this.identityHash = System.identityHashCode(entity);
  }

  public VertexData getEntity() {
    return entity;
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    VertexData other;
    // A key without an entity equals only itself, so a cleared key never matches a cache entry.
    if (this.entity == null) {
      return false;
    } else if (obj instanceof EntityKey) {
      EntityKey that = (EntityKey) obj;
      other = that.getEntity();
    } else if (obj instanceof EntityWeakRef) {
      EntityWeakRef that = (EntityWeakRef) obj;
      other = that.get();
    } else {
      return false;
    }

    return this.entity == other;
  }

  @Override
  public int hashCode() {
    return identityHash;
  }

}
