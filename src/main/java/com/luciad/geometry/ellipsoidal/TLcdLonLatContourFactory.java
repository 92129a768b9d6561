package com.luciad.geometry.ellipsoidal;

import com.luciad.geometry.cartesian.ILcdContourFactory;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdValuedPolygon;
import com.luciad.shape.TLcdValuedPolygon;
import com.luciad.shape.shape2D.TLcdLonLatFloatPolygon;

/**
 * Default implementation of {@link ILcdContourFactory} that creates lon-lat contours.
 * The created contour is based on a TLcdLonLatFloatPolygon.
 *
 */
public class TLcdLonLatContourFactory implements ILcdContourFactory {

  /**
   * Both arrays need at least aNumberOfPoints values, and coordinates are narrowed to float.
   * Example: 3 points give an array of 10 floats, with slots 6 to 9 holding the trailing values.
   */
  @Override
  public ILcdValuedPolygon createContour( double[] aXArray, double[] aYArray, int aNumberOfPoints, double aLevel ) {
    // the coordinate array holds 4 extra trailing values, all set to -Float.MAX_VALUE
    float[] points = new float[2 * aNumberOfPoints + 4];
    for ( int i = 0; i < aNumberOfPoints; i++ ) {
      points[2 * i] = (float) aXArray[i];
      points[2 * i + 1] = (float) aYArray[i];
    }
    for ( int i = 2 * aNumberOfPoints; i < 2 * aNumberOfPoints + 4; i++ ) {
      points[i] = -Float.MAX_VALUE;
    }

    TLcdLonLatFloatPolygon polygon = new TLcdLonLatFloatPolygon( points, true, false, false );
    // The orientation is computed from the polygon's own points, so it can only be set after the
    // polygon is built.
    polygon.setOrientation( TLcdCartesian.orientation2D( polygon ) );
    return new TLcdValuedPolygon( polygon, aLevel );
  }
}
