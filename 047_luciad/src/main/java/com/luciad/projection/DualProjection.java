package com.luciad.projection;

import com.luciad.internal.projection.FloatArrayTransform;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Transform that combines two delegates: the forward conversion is done by the
 * first delegate, the inverse conversion by the forward conversion of the second delegate.
 */
class DualProjection implements FloatArrayTransform {

  /**
   * Used only for the forward direction.
   */
  private final FloatArrayTransform _backoffice;
  /**
   * Used only for the inverse direction.
   */
  private final FloatArrayTransform _frontoffice;

  DualProjection(FloatArrayTransform aBackOffice, FloatArrayTransform aFrontOffice) {
    _backoffice = aBackOffice;
    _frontoffice = aFrontOffice;
  }

  // Implementation of FloatArrayTransform

  @Override
  public void transform(ILcdPoint aSourcePoint, ILcd2DEditablePoint aSFCTPoint2) throws TLcdOutOfBoundsException {
    _backoffice.transform(aSourcePoint, aSFCTPoint2);
  }

  @Override
  public void inverseTransform(ILcdPoint aSourcePoint, ILcd2DEditablePoint aSFCTPoint2) throws TLcdOutOfBoundsException {
    // The inverse deliberately calls the forward transform of the second delegate, so that
    // delegate must itself map projected points back to geodetic ones.
    _frontoffice.transform(aSourcePoint, aSFCTPoint2);
  }

}
