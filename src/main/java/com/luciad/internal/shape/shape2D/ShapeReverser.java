package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPolyline;

/**
 * Gives shapes that run the other way: the points of a polyline in reverse order, or a view of a
 * curve that is walked from its end to its start.
 */
public final class ShapeReverser {

  private ShapeReverser() {
  }

  /**
   * A copy of the polyline with its points in reverse order: A, B, C gives C, B, A.
   */
  public static ILcdPolyline reversePolyline(ILcdPolyline aPolyline) {
    int count = aPolyline.getPointCount();
    ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[count];
    for (int i = 0; i < count; i++) {
      points[i] = aPolyline.getPoint(count - 1 - i).cloneAs3DEditablePoint();
    }
    return new TLcdXYZPolyline(new TLcd3DEditablePointList(points, false));
  }

  public static ILcdCurve reverseCurve(ILcdCurve aCurve) {
    return new ReversedCurve(aCurve);
  }
}
