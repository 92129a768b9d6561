/*
 * Draws a base line from the first point to the second through its midpoint. On the next layer it
 * adds three parallel arrows of different lengths and, optionally, a rotated icon along the base.
 * The constructor reads the strokes and the appendix position and builds a fixed vertical-line
 * icon; paint constrains the L-shaped points with LConstraint before measuring them.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.LConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdDisruptPainter implements ILinSymbologyPainter {

  //Three separate arrow strokes, one for each of the left, center and right arrows.
  private Object leftArrowStroke;
  private Object rightArrowStroke;
  private Object centerArrowStroke;

  /**
   * Fraction of the p1-p2 distance at which the icon sits; the default of -1, or any value not
   * above zero, draws no icon.
   */
  private double appendixPosition;
  private final Object verticalLineIcon;
  private Object lineStroke;

  public TLcdDisruptPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    this.lineStroke = aCanvas.createStroke(aArgs.getTree("linestroke", TLinPropertyTree.EMPTY_TREE));
    this.leftArrowStroke = aCanvas.createStroke(aArgs.getTree("leftarrowstroke", TLinPropertyTree.EMPTY_TREE));
    this.rightArrowStroke = aCanvas.createStroke(aArgs.getTree("rightarrowstroke", TLinPropertyTree.EMPTY_TREE));
    this.centerArrowStroke = aCanvas.createStroke(aArgs.getTree("centerarrowstroke", TLinPropertyTree.EMPTY_TREE));

    this.appendixPosition = aArgs.getDouble("appendixPosition", -1.0);

    verticalLineIcon = aCanvas.createIcon(TLinPropertyTree.create("{ \"type\": \"vertical_line\", \"size\" : 15 }"));
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {
    // from shapelist L
    ILcd2DEditablePointList input = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.L);

    ILcdPointList pointList = LConstraint.getInstance().constrain(input, aGeometrySupport);
    // Points are counted after constraining; a missing second or third point falls back to the
    // previous one.
    if (pointList.getPointCount() >= 1) {
      final ILcdPoint p1 = pointList.getPoint(0);
      final ILcdPoint p2 = pointList.getPointCount() >= 2 ? pointList.getPoint(1) : p1;
      final ILcdPoint p3 = pointList.getPointCount() >= 3 ? pointList.getPoint(2) : p2;
      final ILcdPoint mid = aGeometrySupport.center(p1, p2);

      double leafLength = aGeometrySupport.distance(p2, p3);
      double line12Azimuth = aGeometrySupport.azimuth(p1, p2);

      //leaf azimuth: line 23
      double azimuth23 = p2.equals(p3) ? line12Azimuth + 90.0 : aGeometrySupport.azimuth(p2, p3);

      // Leaf lengths scale from the right one: with leafLength 100, the left arrow is 50 long, the
      // centre arrow 75, and the right arrow the full 100 from p2 to p3.
      ILcdPoint leftP3 = aGeometrySupport.point(p1, leafLength / 2.0, azimuth23);
      ILcdPoint centerP3 = aGeometrySupport.point(mid, leafLength * 3.0 / 4.0, azimuth23);

      aCanvas.polyline(lineStroke, null, false, p1, mid, p2);
      //Draw arrows in next layer
      aCanvas.nextLayer();
      aCanvas.polyline(leftArrowStroke, null, false, p1, leftP3);
      aCanvas.polyline(centerArrowStroke, null, false, mid, centerP3);
      aCanvas.polyline(rightArrowStroke, null, false, p2, p3);

      if (appendixPosition > 0) {
        double line12Length = aGeometrySupport.distance(p1, p2);
        // With appendixPosition 0.25 and a base 200 long, the icon lands 50 from p1 toward p2 and
        // is turned opposite to the leaves.
        ILcdPoint appendixPoint = aGeometrySupport.point(p1, line12Length * appendixPosition, line12Azimuth);
        double delta = azimuth23 + 180.0; //opposite direction of the leaves.
        aCanvas.point(verticalLineIcon, null, appendixPoint, delta);
      }
    }

    aCanvas.editableAsPoints(input, LConstraint.getInstance(), false);
  }
}
