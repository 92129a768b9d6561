/*
 * Maps points both ways by copying the input's x and y into the editable output point, so the
 * forward and backward mappings give identical coordinates.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <p>Implementation of the <code>PointMapper</code> interface that maps by simply copying the points.</p>
 */
class IdentityPointMapper implements PointMapper {

  /**
   * The copy makes no bounds check of its own; the exception is declared to match the interface.
   */
  public void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
    aTargetPointSFCT.move2D(aSourcePoint);
  }

  public void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    aSourcePointSFCT.move2D(aTargetPoint);
  }
}
