/*
 * Paints a symbol from three handles. The second and third points are joined by an arc whose bulge
 * side follows the handles' winding, ticks are drawn along that arc, and an arrow runs from the
 * first point to where it meets the arc. The three styles are built once in the constructor and
 * reused by every paint call. When the end points coincide, or the line from the chord midpoint to
 * the first point misses the arc, a straight base and an arrow to the chord midpoint are drawn
 * instead. The handles are always handed to the canvas as editable points under a three-point
 * constraint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public class TLcdAmbushPainter implements ILcdSymbologyPainter {

  // Style used for the ticks along the arc
  private final Object tickStyle;
  // Style used for the arc or base line
  private final Object baseStyle;
  // Style used for the arrow
  private final Object arrowStyle;

  public TLcdAmbushPainter(SymbologyCanvas canvas, TLinPropertyTree aArgs) {
    baseStyle = canvas.createStroke(TLinPropertyTree.EMPTY_TREE);
    // The arrow stroke carries a plain arrow decoration at location 0.0 of the drawn line.
    arrowStyle = canvas.createStroke(TLinPropertyTree.create("{" +
               "  \"decoration\": {" +
               "    \"location\" : 0.0," +
               "    \"type\": \"arrow\"," +
               "    \"arrow\": \"plain\"" +
               "  }" +
               "} "));
    tickStyle = canvas.createIcon(TLinPropertyTree.create("{ \"type\": \"vertical_line\", \"size\" : 15 }"));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, final ILinSymbologyShape aShape, final GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList handles = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.ARC);
    if (handles.getPointCount() >= 3) {
      ILcdPoint p1 = handles.getPoint(0);
      ILcdPoint p2 = handles.getPoint(1);
      ILcdPoint p3 = handles.getPoint(2);

      double az23 = aGeometrySupport.azimuth(p2, p3);

      // The winding of the three handles sets the bulge sign (-0.3 when clockwise, 0.3 otherwise)
      // and the side toward which the ticks are rotated.
      boolean clockwise = aGeometrySupport.isClockwise(handles);

      //Get the intersection point between the arc P2P3 and the segment P1C
      ILcdCurve arc = aGeometrySupport.arcByBulge(p2, p3, clockwise ? -0.3 : 0.3);
      // This is the midpoint of the chord P2-P3, not of the arc; the arrow is aimed along the line
      // from here to P1.
      ILcdPoint center = aGeometrySupport.midPoint(p2, p3);

      // A one-element array, seeded with a copy of P1, receives the crossing point found by
      // lineIntersection.
      ILcd2DEditablePoint[] intersectionPoint = new ILcd2DEditablePoint[]{p1.cloneAs2DEditablePoint()};
      ILcdPolyline rotateCurve = aGeometrySupport.polylineOfPoints(center, p1);
      int intersectionCount = aGeometrySupport.lineIntersection(arc, rotateCurve, intersectionPoint);

      // Equal end points give no arc, so the straight branch is taken and no ticks are drawn.
      boolean isArc = !p2.equals(p3);

      if (intersectionCount > 0 && isArc) {
        aCanvas.drawArc(baseStyle, p2, p3, clockwise ? -0.3 : 0.3);
        aCanvas.finish();

        aCanvas.drawLine ( arrowStyle, null, false,  new ILcdPoint[]{p1, intersectionPoint[0]});
      } else {
        aCanvas.drawLine( baseStyle, null, false, new ILcdPoint[]{ p2, p3});
        aCanvas.finish();
        aCanvas.drawLine ( arrowStyle, null, false,  new ILcdPoint[]{p1, center});
      }

      if (isArc) {
        // Nine ticks are placed at arc fractions 0, 1/8, ..., 1; for example, i = 4 gives 0.5. All
        // ticks share one rotation, perpendicular to the chord P2-P3 rather than to the local arc
        // direction.
        for (int i = 0; i <= 8; i++) {
          // Paint ticks along the curve.
          ILcd3DEditablePoint newPoint = p1.cloneAs3DEditablePoint();
          // The fresh copy of P1 serves only as a writable holder that is overwritten with the
          // computed arc point.
          arc.computePointSFCT(i / 8.0, newPoint);
          aCanvas.drawIcon(tickStyle, null, newPoint, clockwise ? az23 - 90 : az23 + 90);
        }
      }
    }

    // This runs even with fewer than three points, so an incomplete shape stays editable.
    aCanvas.editablePoints ( handles, Constraints.THREE_POINTS, false);
  }
}
