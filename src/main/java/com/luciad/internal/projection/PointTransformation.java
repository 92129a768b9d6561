package com.luciad.internal.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Maps points between a source plane and a transformed plane. An implementation may throw
 * UnsupportedOperationException from inverseTransform, as RationalTransformation does.
 */
public interface PointTransformation {

  /**
   * Get the point location in the transformed plane
   *
   * @param aSrcPoint a point in the source plane
   * @param aDstPoint the destination point
   * @throws ConversionException if the conversion failed
   */
  void transform(ILcdPoint aSrcPoint, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException;

  /**
   * Get the point location in the source plane
   *
   * @param aSrcPoint a point in the transformed plane
   * @param aDstPoint the destination point
   * @throws ConversionException if the conversion failed
   */
  void inverseTransform(ILcdPoint aSrcPoint, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException;

}
