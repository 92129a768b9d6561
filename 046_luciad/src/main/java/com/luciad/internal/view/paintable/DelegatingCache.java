/*
 * Mirrors another stroke model: it keeps its own vertex buffer but takes the source's lock and
 * forwards copying, buffer updates and the dirty flag to the source.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.vertex.VertexBuffer;

/**
 * A cache mirror shares all its data with an existing cache.
 */
public final class DelegatingCache extends StrokeModel {
  private final StrokeModel delegate6;


  DelegatingCache(VertexBuffer aBuffer, StrokeModel aSource) {
    super(aBuffer);
    delegate6 = aSource;
    // With the lock shared, the mirror and its source synchronize on the same object.
    lock = delegate6.lock;
  }

  public StrokeModel getDelegate() {
    return delegate6;
  }

  @Override
  public StrokeModel copyWith(BufferAllocator aGl) {
    return delegate6.copyWith(aGl);
  }

  @Override
  public void applyToBuffers(BufferAllocator aVertexBuffers) {
    delegate6.applyToBuffers(aVertexBuffers);
  }

  @Override
  public boolean isDirty() {
    return delegate6.isDirty();
  }

  @Override
  public void setDirty(boolean aDirty) {
    delegate6.setDirty(aDirty);
  }
}
