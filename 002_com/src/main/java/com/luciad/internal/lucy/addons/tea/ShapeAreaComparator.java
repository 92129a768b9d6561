/*
 * Orders shapes of type S from the largest to the smallest bounding-box area. Ties are broken on
 * the outer polygon returned by axl: first by orientation, then by absolute ring area, then by the
 * shape's axm value. If either object is not an S, a ClassCastException is thrown.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.c.a.d;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.S;

import java.util.Comparator;

public class ShapeAreaComparator implements Comparator {

  @Override
  public int compare(Object aObject1, Object aObject2) {
    if (aObject1 instanceof S && aObject2 instanceof S) {
      S shape1 = (S) aObject1;
      S shape2 = (S) aObject2;

      com.luciad.shape.ILcdBounds b1 = shape1.getBounds();
      com.luciad.shape.ILcdBounds b2 = shape2.getBounds();

      double area1 = b1.getWidth() * b1.getHeight();
      double area2 = b2.getWidth() * b2.getHeight();

      if (area1 == area2) {
        ILcdPolygon outer1 = shape1.axl();
        ILcdPolygon outer2 = shape2.axl();

        if (outer1.getOrientation() != outer2.getOrientation()) {
          // Compares the orientations as integers, so the lower orientation sorts first.
          return Integer.compare(outer1.getOrientation(), outer2.getOrientation());
        }

        double ringArea1 = signedArea(outer1);
        double ringArea2 = signedArea(outer2);

        if (ringArea1 == ringArea2) {
          // Equal ring areas: the sort direction of the perimeters depends on the orientation.
          double perimeter1 = shape1.axm();
          double perimeter2 = shape2.axm();

          // For orientation 0 the larger axm value sorts first; for any other orientation the
          // smaller one does.
          if (outer1.getOrientation() == 0) {
            return Double.compare(perimeter2, perimeter1);
          } else {
            return Double.compare(perimeter1, perimeter2);
          }
        } else {
          // The larger absolute ring area sorts first: areas -12 and 8 place the first shape
          // before the second.
          return Math.abs(ringArea1) > Math.abs(ringArea2) ? -1 : 1;
        }
      } else {
        // Returning -1 for the larger area gives a descending order: a 4 by 5 box (20) sorts
        // before a 3 by 3 box (9).
        return area1 > area2 ? -1 : 1;
      }
    } else {
      throw new ClassCastException("Objects of type ILcdValuedPolygon expected.");
    }
  }

  /**
   * Fills an array of count + 1 points, reversing the ring order when the orientation is not 1,
   * and always puts point 0 in the last slot. The array is then passed to d.c.
   */
  private static double signedArea(ILcdPolygon aRing) {
    int nbOfRingPoints = aRing.getPointCount();
    ILcdPoint[] areaPoints = new ILcdPoint[nbOfRingPoints + 1];
    if (aRing.getOrientation() == 1) {
      for (int j = 0; j < nbOfRingPoints; j++) {
        areaPoints[j] = aRing.getPoint(j);
      }
      areaPoints[nbOfRingPoints] = aRing.getPoint(0);
    } else {
      for (int j = 0; j < nbOfRingPoints; j++) {
        areaPoints[j] = aRing.getPoint(nbOfRingPoints - 1 - j);
      }
      areaPoints[nbOfRingPoints] = aRing.getPoint(0);
    }
    return d.c(areaPoints, areaPoints.length);
  }
}
