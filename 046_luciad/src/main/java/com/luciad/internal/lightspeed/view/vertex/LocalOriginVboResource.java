package com.luciad.internal.lightspeed.view.vertex;

import com.luciad.shape.ILcdPoint;

/**
 * A cached vbo resource that keeps track of the local origin in which it was rendered.
 */
class LocalOriginVboResource extends BufferObject {

  private ILcdPoint localOrigin;

  /**
   * Takes over the delegate's GL buffer id and size. The delegate itself is not kept, so only this
   * wrapper is cached.
   */
  LocalOriginVboResource(BufferObject delegate, ILcdPoint localOrigin) {
    super(BufferTarget.VERTEX_DATA, delegate.getSourceString(), delegate.getBufferId(), delegate.getBytes());
    this.localOrigin = localOrigin;
  }

  public ILcdPoint getLocalOrigin() {
    return localOrigin;
  }

  /**
   * Changed in place when unmodified data is rebased onto a new origin before re-upload.
   */
  public void setLocalOrigin(ILcdPoint localOrigin) {
    this.localOrigin = localOrigin;
  }
}
