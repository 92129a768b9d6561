/*
 * Pairs a model reference with the bounds locating a raster in it.
 */
package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

public interface RasterReference {

  public ILcdModelReference getModelReference();
  public ILcdBounds getBounds();
}
