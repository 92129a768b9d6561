/*
 * Finds contour polygons like its superclass, but buffers every contour, sorts them with
 * ContourComparator, and only then hands them to the caller's function. During applyOnAllContours
 * the matrix reference is stored in a field, so the inner contour factory can build lon-lat
 * polygons for geodetic data and XY polygons otherwise. The field is cleared when the call
 * returns.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.geometry.cartesian.ILcdContourFactory;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geometry.cartesian.TLcdContourFinder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdMatrixView;
import com.luciad.shape.ILcdValuedPolygon;
import com.luciad.shape.TLcdValuedPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.TLcdLonLatFloatPolygon;
import com.luciad.shape.shape2D.TLcdXYFloatPolygon;
import com.luciad.tea.ILcdReferencedMatrixView;
import com.luciad.util.ILcdFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link TLcdContourFinder} implementation which sorts the contours found when calling
 * {@link #applyOnAllContours(ILcdFunction, ILcdMatrixView, double[])}.
 */
public class SortedContourFinder extends TLcdContourFinder {

  /**
   * Only set while applyOnAllContours runs; null means contours are built as XY polygons.
   */
  private ILcdGeoReference reference;

  public SortedContourFinder() {
    setContourFactory(new PolygonContourFactory());

    setCloseEdgesAroundLower(false);
    setOptimizedEdges(true);
    setAutoClearOn(true);
  }


  /**
   * @inheritDoc
   */
  protected boolean isUseInterpolation(double aLowerValue, double aHigherValue) {
    // Interpolation is skipped whenever either cell value is -32757 or lower.
    return aLowerValue > -32757 && aHigherValue > -32757;
  }

  /**
   * @inheritDoc
   */
  @Override
  public int applyOnAllContours(ILcdFunction aFunction, ILcdMatrixView aMatrix, double[] aContourLevels) {
    if (aMatrix instanceof ILcdReferencedMatrixView) {
      reference = ((ILcdReferencedMatrixView) aMatrix).getReference();
    }
    List list = new ArrayList();
    // Contours are collected first because sorting needs the full set; the returned count is the
    // one from the superclass.
    int count = super.applyOnAllContours(new CollectingFunction(list), aMatrix, aContourLevels);

    Collections.sort(list, new ContourComparator());

    for (int i = 0; i < list.size(); i++) {
      aFunction.applyOn(list.get(i));
    }

    // Reset so that a later call on a matrix without a reference does not reuse this one.
    reference = null;
    return count;
  }

  //contour factory
  private class PolygonContourFactory implements ILcdContourFactory {


    public ILcdValuedPolygon createContour(double[] aXArray, double[] aYArray, int aNumberOfPoints, double aLevel) {
      // Coordinates are interleaved x, y, followed by four spare slots, so 3 points give 10
      // floats, with indices 6 to 9 set to -Float.MAX_VALUE.
      float[] points = new float[2 * aNumberOfPoints + 4];
      for (int i = 0; i < aNumberOfPoints; i++) {
        int i2 = 2 * i;
        points[i2] = (float) aXArray[i];
        points[i2 + 1] = (float) aYArray[i];
      }
      for (int i = 2 * aNumberOfPoints; i < points.length; i++) {
        //fill the remaining slots
        points[i] = -Float.MAX_VALUE;
      }

      ILcd2DEditablePolygon polygon;
      if (reference instanceof ILcdGeodeticReference) {
        polygon = new TLcdLonLatFloatPolygon(points,
                                             true, false,
                                             false
        );
      } else {
        polygon = new TLcdXYFloatPolygon(points, true, false,
                                         false
        );
      }
      // The orientation is computed from the stored points before the polygon is wrapped with its
      // contour level.
      polygon.setOrientation(TLcdCartesian.orientation2D(polygon));
      return new TLcdValuedPolygon(polygon, aLevel);
    }
  }

  //collect contours
  private static class CollectingFunction implements ILcdFunction {
    private List collected;

    public CollectingFunction(List aList) {
      this.collected = aList;
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      // The list is never null when built by applyOnAllContours, so each contour is added and true
      // is returned.
      if (collected != null) {
        collected.add(aObject);
        return true;
      }
      return false;
    }
  }
}
