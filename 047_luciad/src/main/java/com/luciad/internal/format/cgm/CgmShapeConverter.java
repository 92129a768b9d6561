/*
 * Turns a CGM arc into a holed area whose outline is a curve set holding the arc plus the edge
 * that closes it. A chord closure adds one straight segment, and a pie closure adds a two-leg
 * polyline through the centre. Any other closure leaves the curve set empty, not even holding the
 * arc.
 */
package com.luciad.internal.format.cgm;

import com.luciad.format.cgm.ArcClosure;
import com.luciad.format.cgm.CgmArc;
import com.luciad.shape.HoledArea;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.shape2D.CurveSet2D;
import com.luciad.shape.shape2D.LineSegment2D;
import com.luciad.shape.shape2D.Polyline2D2;

public class CgmShapeConverter {

  /**
   * Converts the given Shape to a Shape Geometry Model
   *
   * @param aShape the shape object that is to be converted
   *
   * @return a shape representing the given shape
   */
  public static LineGroupShape toShape(CgmArc aShape) {
    CurveSet2D curveSet = new CurveSet2D();

    if (aShape.getClosure() == ArcClosure.CLOSED_CHORD) {
      // Running from end point back to start point joins the arc's two ends into one loop.
      LineSegment2D lineSegment = new LineSegment2D(aShape.getEndPoint().cloneAs2DEditablePoint(), aShape.getStartPoint().cloneAs2DEditablePoint());

      curveSet.getCurves().add(aShape);
      curveSet.getCurves().add(lineSegment);
    } else if (aShape.getClosure() == ArcClosure.CLOSED_PIE) {
      Polyline2D2 polyLine = new Polyline2D2();
      // The points go end, centre, start, so the polyline picks up where the arc stops and returns
      // to where it began.
      polyLine.insert2DPoint(0, aShape.getEndPoint().getX(), aShape.getEndPoint().getY());
      polyLine.insert2DPoint(1, aShape.getCenter().getX(), aShape.getCenter().getY());
      polyLine.insert2DPoint(2, aShape.getStartPoint().getX(), aShape.getStartPoint().getY());

      curveSet.getCurves().add(aShape);
      curveSet.getCurves().add(polyLine);
    }

    HoledArea holedArea = new HoledArea();
    holedArea.setOutline(curveSet);

    return holedArea;
  }
}
