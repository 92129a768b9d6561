package com.luciad.geometry.cartesian;

import com.luciad.shape.ILcdValuedPolygon;

/**
 * A factory for creating contour lines, used by the TLcdContourFinder class.
 */
public interface ILcdContourFactory {

  /**
   * Creates a valued polygon instance, for a closed contour. The value contained in the valued polygon will be the one of the isocontour line that was found.
   * @param aXPoints an array with the X coordinates of the input polygon
   * @param aYPoints an array with the Y coordinates of the input polygon
   * @param aNumberOfPoints specifies the number of points of the input polygon
   * @param aContourValue the value of the current isocontour line to be found
   * @return a valued polygon instance representing the isocontour line, closed.
   */
  public ILcdValuedPolygon createContour( double[] aXPoints, double[] aYPoints, int aNumberOfPoints, double aContourValue );
}
