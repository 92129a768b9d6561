package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdPoint;

/**
 * Decoration along the body of a buffer. It tells where along the axis it needs sample points and
 * how far the buffer sides are moved toward the axis at each position.
 */
public interface BodyDecoration {

  /**
   * @param position a normalized position along the buffer axis, from 0 to 1.
   * @return the factor applied to the half width at that position; a negative factor swaps the sides.
   */
  double getOffsetAt( double position );

  /**
   * @param aCount the number of points of the buffer axis.
   * @return the normalized positions, ascending, at which sample points are inserted in the axis.
   */
  double[] getSamplePositions( int aCount );

  /**
   * Paints at the sample points (two contour points per sample) with the axis azimuth at each
   * sample.
   */
  void apply(
          ILcdPoint[] aSamplePoints,
          double[] aAzimuths,
          double aWidth,
          SymbologyGeometry aGeometry
  );
}
