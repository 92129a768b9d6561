package com.luciad.internal.view;

import com.luciad.model.ILcdModel;
import com.luciad.model.ModelMetadata;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.lifecycle.Releasable;

/**
 * Determines the bounds of a model using the following order:
 * 1) {@link Boundable#getBounds()}
 * 2) {@link ModelMetadata#getBounds()}.
 */
class ModelBoundsResolver implements ShapeProvider {

  /**
   * Tries to determine the bounds of a model using the following order:
   * 1) {@link Boundable#getBounds()}
   * 2) {@link ModelMetadata#getBounds()}, if the metadata has a reference.
   *
   * @param aGeometry a model
   * @return the bounds of the model, or <code>null</code> if they cannot be determined
   */
  @Override
  public ILcdBounds createShape(ILcdModel aGeometry) {
    // The resource from ResourceTracker.acquire is held only while the model's own bounds are
    // read; it is released before the metadata fallback below runs.
    try (Releasable resource = ResourceTracker.acquire(aGeometry)) {
      // A Boundable model whose getBounds() returns null falls through to the metadata instead of
      // returning null.
      if (aGeometry instanceof ILcdBounded && ((ILcdBounded) aGeometry).getBounds() != null) {
        return ((ILcdBounded) aGeometry).getBounds();
      }
    }
    ModelMetadata metaData = aGeometry.getModelMetadata();
    // Metadata bounds are used only when the metadata has a reference; otherwise the result is
    // null.
    if (metaData != null && metaData.getOptionalReference().isPresent()) {
      ILcdBounds bounds = metaData.getBounds();
      return (bounds.isDefined()) ? bounds : null;
    }
    return null;
  }
}
