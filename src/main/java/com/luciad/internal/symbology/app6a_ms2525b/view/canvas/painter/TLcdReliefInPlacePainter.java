/*
 * Draws a U shape: a line from p0 to p1, a half circle pivoting on the midpoint of p1 and p2, a
 * line from p2 to p3, and, unless disabled, the text "RIP" in the middle. It needs at least four
 * points, which are normalised by the ReliefConstraint singleton before drawing. The raw input is
 * registered as editable under that same constraint, even when too few points exist to draw
 * anything.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.ReliefConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdReliefInPlacePainter implements ILcdSymbologyPainter {


  private Object strokeStyle;
  private Object firstArrowStroke;
  private Object secondArrowStroke;
  private final String doNotPrintBigLabelKey = "donotprintbiglabel";
  /**
   * This stays false unless the tree explicitly holds the key, so the text is printed by default.
   */
  private boolean doNotPrintBigLabel = false;

  public TLcdReliefInPlacePainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    this.strokeStyle = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    this.firstArrowStroke = aCanvas.createStroke(aArgs.getTree("firstarrowstroke", TLinPropertyTree.EMPTY_TREE));
    this.secondArrowStroke = aCanvas.createStroke(aArgs.getTree("secondarrowstroke", TLinPropertyTree.EMPTY_TREE));
    if(aArgs.hasKey(doNotPrintBigLabelKey)) doNotPrintBigLabel=aArgs.getBoolean(doNotPrintBigLabelKey);
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList input = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.U);
    if (input.getPointCount() >= 4) {
      // Drawing uses the constrained list, while the editable points are registered from the raw
      // input.
      ILcdPointList pointList = ReliefConstraint.getInstance().constrainPointList(input, aGeometrySupport);
      //retrieve the points
      ILcdPoint p0 = pointList.getPoint(0);
      ILcdPoint p1 = pointList.getPoint(1);
      ILcdPoint p2 = pointList.getPoint(2);
      ILcdPoint p3 = pointList.getPoint(3);

      //get the center of the arc and whether it's clockwise or not
      ILcdPoint center = aGeometrySupport.midPoint(p1, p2);
      double azimuth1 = aGeometrySupport.azimuth(p1,p0);
      double azimuth2 = aGeometrySupport.azimuth(p1,p2);
      // The arguments are passed as the p1-to-p2 azimuth followed by the p1-to-p0 azimuth. Their
      // orientation selects a -180 sweep when clockwise and 180 otherwise, so the half circle runs
      // from p1 to the opposite end of the diameter at p2.
      boolean clockwise = aGeometrySupport.isAzimuthClockwise(azimuth2,azimuth1);

      if(!doNotPrintBigLabel){
        // The text is anchored between the two open ends of the U. Its size is capped at 0.4 times
        // the arc radius: p1 and p2 10 apart give a radius of 5 and a maximum size of 2.
        ILcdPoint arcCenter = aGeometrySupport.midPoint(p0,p3);
        double arcRadius = aGeometrySupport.distance(p1,p2)/2;
        double digitScale = 0.4;
        double maxTextSize = arcRadius*digitScale;
        aCanvas.drawText("RIP", arcCenter, center, maxTextSize);
      }
      // The p0-p1 leg uses the second arrow stroke and the p2-p3 leg uses the first.
      aCanvas.drawLine(secondArrowStroke, (Object) null, false, p0, p1);
      aCanvas.drawArc(strokeStyle, center, p1, clockwise ? -180 : 180);
      aCanvas.drawLine(firstArrowStroke, (Object) null, false, p2, p3);
    }
    aCanvas.editablePoints(input, ReliefConstraint.getInstance(), false);
  }

}
