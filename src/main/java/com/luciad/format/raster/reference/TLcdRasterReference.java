package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

/**
 * Simple implementation of ILcdRasterReference.
 */
public class TLcdRasterReference implements ILcdRasterReference {

  private ILcdModelReference modelReference;
  private ILcdBounds fBounds;

  /**
   * Creates a raster reference with the given model reference and bounds.
   *
   * @param aModelReference   the model reference.
   * @param aBounds           the bounds.
   */
  public TLcdRasterReference( ILcdModelReference aModelReference,
                              ILcdBounds aBounds ) {
    // Both values are stored as given without checks; bounds may be null when unknown.
    modelReference = aModelReference;
    fBounds = aBounds;
  }

  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

}
