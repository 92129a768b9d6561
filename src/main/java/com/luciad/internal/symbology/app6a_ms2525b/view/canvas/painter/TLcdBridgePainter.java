/*
 * Paints two side lines, P1-P2 and P3-P4, each with angled ticks at its ends, and optionally a
 * labelled line joining the middles of the gaps between the two sides. Styles come from the
 * "stroke", "icon" and "labelstroke" entries of the construction arguments, with an empty tree as
 * the default. The label line is drawn only when "labelstroke" was given. Tick angles follow each
 * side's direction and flip according to the side on which the other line lies. The handles are
 * always registered for editing under a four-point constraint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdBridgePainter implements ILcdSymbologyPainter {

  // Style used for the side lines
  private Object strokeStyle;

  // Style used for the ticks at the end
  private Object iconStyle;

  // Whether or not a label line is painted between the two sides
  private boolean hasLabelStroke = false;

  // Style used for the label line between the two sides
  private Object labelStrokeStyle;

  // Label style used for the label line
  private Object labelStyle;

  public TLcdBridgePainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    strokeStyle = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    iconStyle = aCanvas.createIcon(aArgs.getTree("icon", TLinPropertyTree.EMPTY_TREE));
    // Only the presence of the key decides; the label stroke style is built either way, from an
    // empty tree when the key is absent.
    hasLabelStroke = aArgs.hasKey("labelstroke");
    labelStrokeStyle = aCanvas.createStroke(aArgs.getTree("labelstroke", TLinPropertyTree.EMPTY_TREE));
    labelStyle = aCanvas.createLabel(TLinPropertyTree.EMPTY_TREE);
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, final ILinSymbologyShape aShape, final GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.LINE_SEGMENTS);
    if (pointList.getPointCount() >= 4) {
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      ILcdPoint p3 = pointList.getPoint(2);
      ILcdPoint p4 = pointList.getPoint(3);

      //Tick orientation
      double az12 = aGeometrySupport.azimuth(p1, p2);
      double az13 = aGeometrySupport.azimuth(p1, p3);
      double az34 = aGeometrySupport.azimuth(p3, p4);
      double az31 = aGeometrySupport.azimuth(p3, p1);

      // Each flag tells whether the other side's start point lies clockwise from this side's
      // direction, which decides the way its ticks lean.
      boolean clock123 = aGeometrySupport.isAzimuthClockwise(az12, az13);
      boolean clock341 = aGeometrySupport.isAzimuthClockwise(az34, az31);

      // A side whose ends coincide has no direction of its own, so it borrows the other side's
      // azimuth and the opposite turn. The two checks run in order, so a second degenerate side
      // copies values the first check may already have set.
      if (p1.equals(p2)) {
        az12 = az34;
        clock123 = !clock341;
      }
      if (p3.equals(p4)) {
        az34 = az12;
        clock341 = !clock123;
      }

      //Paint both sides and their ticks
      aCanvas.drawLine( strokeStyle, null, false, new ILcdPoint[]{p1, p2});
      // Start ticks are offset by 135 degrees and end ticks by 45. Example: a side heading north
      // (0) with clock123 true draws its ticks at -135 and -45.
      aCanvas.drawIcon ( iconStyle, null, p1, az12 + ( clock123 ? -135 : 135 ));
      aCanvas.drawIcon ( iconStyle, null, p2, az12 + ( clock123 ? -45  :  45 ));
      aCanvas.drawLine( strokeStyle, null, false, new ILcdPoint[]{p3, p4});
      aCanvas.drawIcon ( iconStyle, null, p3, az34 + (clock341 ? -135 : 135 ));
      aCanvas.drawIcon ( iconStyle, null, p4, az34 + (clock341 ? -45  :  45 ));

      // Line between the centers of the segments that connect both sides
      if (hasLabelStroke) {
        ILcdPolyline line13 = aGeometrySupport.polylineOfPoints(p1, p3);
        ILcdPolyline line24 = aGeometrySupport.polylineOfPoints(p2, p4);
        // The intersection count of the connectors P1-P3 and P2-P4 picks the pairing; only counts
        // of 1 and -1 lead to a label line, and any other count draws none.
        int intersectionCount = aGeometrySupport.lineIntersectionCount(line13, line24);

        if(intersectionCount == 1 || intersectionCount == -1){

          // When P1-P3 and P2-P4 cross, the connectors are re-paired as P1-P4 and P2-P3 before
          // their midpoints are taken.
          if(intersectionCount == 1){
            line13 = aGeometrySupport.polylineOfPoints(p1, p4);
            line24 = aGeometrySupport.polylineOfPoints(p2, p3);
          }

          ILcdPoint line13Start = line13.getPoint(0);
          ILcdPoint line13End = line13.getPoint(1);
          // l1 and l2 are the midpoints of the two connectors, so the label line runs through the
          // middle of the gap between the sides.
          ILcdPoint l1 = aGeometrySupport.midPoint(line13Start, line13End);
          ILcdPoint line24Start = line24.getPoint(0);
          ILcdPoint line24End = line24.getPoint(1);
          ILcdPoint l2 = aGeometrySupport.midPoint(line24Start, line24End);
          aCanvas.drawLine(labelStrokeStyle, labelStyle, false, new ILcdPoint[]{l1, l2});
        }
      }

    }
    // This runs even with fewer than four points, so the handles stay editable.
    aCanvas.editablePoints(pointList, Constraints.FOUR_POINTS, false);
  }
}
