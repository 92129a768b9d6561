package com.luciad.format.raster;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.ModelSource;
import com.luciad.shape.Bounds;

/**
 * This class contains the model reference for a raster model, and a bounds.
 */
public final class BoundedRasterModel extends ModelReferenceHolder {

  private final Bounds bounds;

  /**
   * Without bounds, getBounds returns null.
   */
  BoundedRasterModel(ILcdModelReference aModelReference) {
    super(aModelReference);
    bounds = null;
  }

  BoundedRasterModel(ILcdModelReference aModelReference, Bounds aBounds, ModelSource aModelSource) {
    super(aModelReference, aModelSource);
    bounds = aBounds;
  }

  public Bounds getBounds() {
    return bounds;
  }
}
