package com.luciad.internal.imaging;

import com.luciad.band.ImagingEngine;
import com.luciad.internal.util.refcount.AbstractRefCounted;

/**
 * Refcounted holder for an {@link ImagingEngine} instance.
 */
class ImagingEngineReference extends AbstractRefCounted {
  /**
   * Disposed by this holder, so users share it through the reference count instead of disposing it
   * directly.
   */
  final ImagingEngine engine;

  public ImagingEngineReference(ImagingEngine aEngine) {
    engine = aEngine;
  }

  /**
   * Releases one reference, without a parameter.
   * @see com.luciad.internal.util.refcount.AbstractRefCounted#release(Object)
   */
  public final void release() {
    release(null);
  }

  @Override
  protected void dispose(Object aParam) {
    // The parameter is not used; release() passes null.
    engine.dispose();
  }
}
