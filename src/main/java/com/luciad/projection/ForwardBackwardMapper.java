/*
 * Combines two point mappers into one: forward calls go only to the first mapper and backward
 * calls only to the second. It keeps no state beyond the two references fixed at construction, so
 * it adds no checks of its own that the two directions agree.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Point mapper that delegates forward mapping to one mapper
 * and backward mapping to another.
 */
class ForwardBackwardMapper implements PointMapper {
  private final PointMapper forwardMapper;
  private final PointMapper backwardMapper;

  /**
   * Neither argument is checked for null; a null mapper fails with a NullPointerException only
   * when its direction is first used.
   */
  public ForwardBackwardMapper( PointMapper aForwardMapper, PointMapper aBackwardMapper ) {
    this.forwardMapper = aForwardMapper;
    this.backwardMapper = aBackwardMapper;
  }

  // Implementation of com.luciad.internal.projection.PointMapper

  @Override
  public void mapPointForward( ILcdPoint aSourcePoint,
                               ILcd2DEditablePoint aTargetPointSFCT ) throws TLcdOutOfBoundsException {
    forwardMapper.mapPointForward( aSourcePoint, aTargetPointSFCT );
  }

  @Override
  public void mapPointBackward( ILcdPoint aTargetPoint,
                                ILcd2DEditablePoint aSourcePointSFCT ) throws TLcdOutOfBoundsException {
    // Out-of-bounds exceptions from the backward mapper pass straight through to the caller.
    backwardMapper.mapPointBackward( aTargetPoint, aSourcePointSFCT );
  }
}
