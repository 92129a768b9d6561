package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <p>Implementation of the <code>PointMapper</code> interface that maps according to two different mapping strategies.</p>
 *
 * <p>Mapping is delegated to the forward mapper and backward mapper stored in this object. Use this class when the mapping
 * information consists of two separate and unrelated mapping methods.</p>
 */
class DualPointMapper implements PointMapper {
  /**
   * Both fields are set only in the constructor and never change afterwards.
   */
  private final PointMapper forwardMapper;
  private final PointMapper backwardMapper;

  /**
   * Creates a new dual point mapper that uses the given forward and backward mappers.
   */
  public DualPointMapper(PointMapper aForwardMapper, PointMapper aBackwardMapper) {
    // The two mappers are used independently, so the round trip is consistent only if the caller
    // supplies matching mappings.
    forwardMapper = aForwardMapper;
    backwardMapper = aBackwardMapper;
  }

  public void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
    forwardMapper.mapPointForward(aSourcePoint, aTargetPointSFCT);
  }

  public void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    backwardMapper.mapPointBackward(aTargetPoint, aSourcePointSFCT);
  }
}
