package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.TConstraints;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Painter implementation for U.
 */
public class TLcdUPainter implements ILcdSymbologyPainter {

  private Object topStroke;
  private Object leftLegStroke;
  private Object rightLegStroke;

  public TLcdUPainter(SymbologyCanvas aCanvas,
                      TLinPropertyTree aProperties) {
    topStroke = aCanvas.createStroke(aProperties.getTree("topstroke", TLinPropertyTree.EMPTY_TREE));
    leftLegStroke = aCanvas.createStroke(aProperties.getTree("leftlegstroke", TLinPropertyTree.EMPTY_TREE));
    rightLegStroke = aCanvas.createStroke(aProperties.getTree("rightlegstroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList input = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.U);
    if (input.getPointCount() >= 3) {
      ILcdPointList pointList = TConstraints.getInstance().constrainPointList(input, aGeometrySupport);
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      ILcdPoint p3 = pointList.getPoint(2);

      // Use p3 as the center of the top line: the shape goes from p1 through top1 and top2 towards p2.
      // Left and right refer to the left and right leg of the symbol.
      double azimuth12 = aGeometrySupport.azimuth(p1, p2);
      double dist12 = aGeometrySupport.distance(p1, p2);
      ILcdPoint top1 = aGeometrySupport.pointAt(p3, dist12 / 2, azimuth12 + 180);
      ILcdPoint top2 = aGeometrySupport.pointAt(p3, dist12 / 2, azimuth12);

      // Depending on the side of 1->2 on which p3 lies, the leg styles are swapped.
      double azimuth13 = aGeometrySupport.azimuth(p1, p3);
      // normalizeLon wraps the difference into the longitude range, so its sign says on which side
      // of 1->2 p3 lies; for example 350 - 10 = 340 becomes -20.
      double azimuthDiff = TLcdLonLatCoord.normalizeLon(azimuth13 - azimuth12);
      // When flipped, the left and right leg styles are swapped so each style stays on the same
      // visual leg.
      boolean flip = azimuthDiff > 0;

      // Draw p1 towards top1 using leg styling.
      aCanvas.drawLine(flip ? rightLegStroke : leftLegStroke, null, false, new ILcdPoint[]{p1, top1});
      // Draw top1 towards p3 towards top2 using top styling.
      aCanvas.drawLine(topStroke, null, false, top1, p3, top2);
      // Draw top2 towards p2 using leg styling.
      aCanvas.drawLine(flip ? leftLegStroke : rightLegStroke, null, false, new ILcdPoint[]{p2, top2});
    }
    // Add handles.
    aCanvas.editablePoints(input, TConstraints.getInstance(), false);
  }
}
