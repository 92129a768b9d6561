/*
 * Holds a model reference together with optional raster bounds, passing the reference and, when
 * given, a model source on to ModelReferenceHolder.
 */
package com.luciad.format.raster;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.ModelSource;
import com.luciad.shape.ILcdBounds;

/**
 * This class contains the model reference for a raster model, and a bounds.
 */
public final class BoundedRasterModel extends ModelReferenceHolder {

  private final ILcdBounds bounds;

  BoundedRasterModel(ILcdModelReference aModelReference) {
    super(aModelReference);
    // Built this way, getBounds returns null, so callers must cope with a missing extent.
    bounds = null;
  }

  BoundedRasterModel(ILcdModelReference aModelReference, ILcdBounds aBounds, ModelSource aModelSource) {
    super(aModelReference, aModelSource);
    bounds = aBounds;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }
}
