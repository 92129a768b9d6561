package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

/**
 * Raster reference which links the enclosing raster to a model reference. This raster reference does not include
 * the image orientation.
 */
public interface ILcdRasterReference {

  /**
   * Returns the model reference of the raster.
   *
   * @return the model reference of the raster
   */
  public ILcdModelReference getModelReference();

  /**
   * Returns a non-rotated rectangular bounds in the model reference.
   *
   * @return the bounds of the raster, or {@code null} if this information is not available
   */
  public ILcdBounds getBounds();

}
