/*
 * Swaps the two directions of a wrapped point mapper, so forward mapping runs the wrapped mapper's
 * backward mapping and backward runs its forward.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

class InversePointMapper implements PointMapper {
  private final PointMapper wrappedMapper;

  public InversePointMapper(PointMapper aPointMapper) {
    wrappedMapper = aPointMapper;
  }

  @Override
  public void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
    // Any exception from the wrapped backward mapping, such as an unsupported inverse, reaches the
    // caller unchanged.
    wrappedMapper.mapPointBackward(aSourcePoint, aTargetPointSFCT);
  }

  @Override
  public void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    wrappedMapper.mapPointForward(aTargetPoint, aSourcePointSFCT);
  }
}
