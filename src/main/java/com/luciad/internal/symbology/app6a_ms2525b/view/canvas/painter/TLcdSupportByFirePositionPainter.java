/*
 * Draws a support-by-fire position from the first four points of a shape. It draws a plain line
 * from point 1 to point 2, a vertical-line icon at each of those two points, and arrowed lines
 * from point 3 to point 1 and from point 4 to point 2. The constructor builds the arrow stroke,
 * the plain stroke and the icon once from fixed property trees and ignores aArgs; paint reuses
 * them on every call. ShapeAccessor supplies the point list and throws IllegalArgumentException
 * when the shape has none. Handles are added under SupportConstraints even when fewer than four
 * points exist.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.SupportConstraints;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Painter for support by fire position.
 */
public class TLcdSupportByFirePositionPainter implements ILcdSymbologyPainter {

  /**
   * Stroke whose decoration is a plain arrow at location 0.0 of the line it strokes. It is used
   * for both the 3→1 and the 4→2 lines.
   */
  private final Object arrowDecoration;
  private final Object lineStroke;
  private final Object verticalLineStyle;

  public TLcdSupportByFirePositionPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    arrowDecoration = aCanvas.createStroke(TLinPropertyTree.create("" +
                                                        "{  \"decoration\": {" +
                                                        "    \"location\" : 0.0," +
                                                        "    \"type\": \"arrow\"," +
                                                        "    \"arrow\": \"plain\"" +
                                                        "  }" +
                                                        "} "));
    lineStroke = aCanvas.createStroke(TLinPropertyTree.EMPTY_TREE);
    // Vertical-line icon of size 30. paint draws it at points 1 and 2 and rotates it relative to
    // the 1→2 azimuth.
    verticalLineStyle = aCanvas.createIcon(TLinPropertyTree.create("" +
                                                          "{" +
                                                          "  \"type\": \"vertical_line\"," +
                                                          "  \"size\" : 30" +
                                                          "}," +
                                                          ""));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.LINE_SEGMENTS);
    // With fewer than four points nothing is drawn, but the handles at the end of the method are
    // still added.
    if (pointList.getPointCount() >= 4) {
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      ILcdPoint p3 = pointList.getPoint(2);
      ILcdPoint p4 = pointList.getPoint(3);
      aCanvas.drawLine(lineStroke, null, false, new ILcdPoint[]{p1, p2});
      // Both icon rotations start from the 1→2 azimuth. Point 1's icon adds ±135 and point 2's
      // icon adds ±45. The sign depends on whether points 3,1,2 (or 1,2,4) run clockwise. For
      // example, an azimuth of 90 with a clockwise 3,1,2 turns the icon at point 1 to -45.
      double azimuth12 = aGeometrySupport.azimuth(p1, p2);
      // Vertical line markers at 1 and 2.
      aCanvas.drawIcon(verticalLineStyle, (Object) null, p1,
                azimuth12 + (aGeometrySupport.isClockwise(aGeometrySupport.editablePoints(p3, p1, p2)) ? -135 : 135));
      aCanvas.drawIcon(verticalLineStyle, (Object) null, p2,
                azimuth12 + (aGeometrySupport.isClockwise(aGeometrySupport.editablePoints(p1, p2, p4)) ? -45 : 45));
      aCanvas.finish();
      // Arrows from 3 towards 1, and 4 towards 2.
      aCanvas.drawLine(arrowDecoration, null, false, new ILcdPoint[]{p3, p1});
      aCanvas.drawLine(arrowDecoration, null, false, new ILcdPoint[]{p4, p2});
    }
    // Add handles.
    aCanvas.editablePoints(pointList, SupportConstraints.getInstance(), false);
  }
}
