/*
 * Builds small fixed shapes for military symbols once, in the static initializer, and hands the
 * same instances to every caller, so a caller that transforms a returned shape changes it for all.
 * Only the glyph outlines for hostile markers are rebuilt, when a style's label font size differs
 * from the size they were built with, and the horizontal line path is the only shape created anew
 * on each call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;

import java.awt.Font;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Helper class returning default shapes used to draw military symbols.
 */
public class TLinSymbologyShapeUtility {
  private static Shape horizontalLineShape;
  private static Shape pointShape;
  private static Shape topSymbolShape;
  private static Shape bottomSymbolShape;
  private static Shape upVerticalLineShape;
  private static Shape downVerticalLineShape;
  /**
   * Outlines of the letters E, N and Y, in that order, at labelFontSize.
   */
  private static Shape[] hostileShapes;
  /**
   * Font size the current hostileShapes were built with; getHostile updates it.
   */
  private static int labelFontSize = 12;
  private static Shape filledTriangleShape;
  private static GeneralPath filledCircleShape;
  private static GeneralPath upTriangleShape;
  private static GeneralPath downTriangleShape;

  private static Shape[] createHostileShapes() {
    FontRenderContext font_render_context = new FontRenderContext(null, true, true);
    Font font = new Font("Dialog", Font.PLAIN, labelFontSize);
    Shape[] hostileShape = new Shape[3];
    // The baseline starts at (-size/3, size/3), moving each glyph left and down; at size 12 that
    // is (-4, 4).
    hostileShape[0] = font.createGlyphVector(font_render_context, "E").getOutline(-(labelFontSize/3.0f), labelFontSize/3.0f);
    hostileShape[1] = font.createGlyphVector(font_render_context, "N").getOutline(-(labelFontSize/3.0f), labelFontSize/3.0f);
    hostileShape[2] = font.createGlyphVector(font_render_context, "Y").getOutline(-(labelFontSize/3.0f), labelFontSize/3.0f);
    return hostileShape;
  }

  static {
    hostileShapes = createHostileShapes();
    // A 5 by 1 bar at y 0 to 1 with a 1 wide stem at x 2 to 3 rising to y 6.
    int[] x = {0, 2, 2, 3, 3, 5, 5, 0};
    int[] y = {1, 1, 6, 6, 1, 1, 0, 0};
    upVerticalLineShape = new Polygon(x, y, x.length);

    // Same x values with y mirrored, so the stem reaches down to y -6.
    y = new int[]{-1, -1, -6, -6, -1, -1, 0, 0};
    downVerticalLineShape = new Polygon(x, y, x.length);

    x = new int[]{0, 5, 5, 0};
    y = new int[]{1, 1, 0, 0};
    horizontalLineShape = new Polygon(x, y, x.length);

    x = new int[]{0, 1, 1, 0};
    y = new int[]{1, 1, 0, 0};
    pointShape = new Polygon(x, y, x.length);


    // The polygon spans x 0 to 20 and y 0 to 10, so the translate below moves it by -5 to span y
    // -5 to 5.
    x = new int[]{16, 2, 0, 0, 20, 20, 18, 15, 13, 10, 7, 5, 2, 4, 5, 7, 10, 13, 15, 16};
    y = new int[]{2, 2, 2, 0, 0, 2, 2, 7, 9, 10, 9, 7, 2, 2, 5, 7, 8, 7, 5, 2};
    topSymbolShape = new Polygon(x, y, x.length);
    ((Polygon) topSymbolShape).translate(0, (int) (-topSymbolShape.getBounds().getHeight() / 2));

    x = new int[]{16, 2, 0, 0, 20, 20, 18, 15, 13, 10, 7, 5, 2, 4, 5, 7, 10, 13, 15, 16};
    y = new int[]{-2, -2, -2, 0, 0, -2, -2, -7, -9, -10, -9, -7, -2, -2, -5, -7, -8, -7, -5, -2};
    // Mirror of the top shape spanning y -10 to 0, moved by +5 to span y -5 to 5.
    bottomSymbolShape = new Polygon(x, y, x.length);
    ((Polygon) bottomSymbolShape).translate(0, (int) (bottomSymbolShape.getBounds().getHeight() / 2));

    x = new int[]{0, 5, 10};
    y = new int[]{0, 10, 0};
    filledTriangleShape = new Polygon(x, y, x.length);

    // A circle of diameter 8 spanning x 1 to 9 and y 2 to 10, with a 10 by 1 bar at y 0 to 1 above
    // a gap of one unit.
    filledCircleShape = new GeneralPath(new Ellipse2D.Double(1, 2, 8, 8));
    filledCircleShape.append(new Rectangle2D.Double(0, 0, 10, 1), false);

    // Traces a 20 by 1 bar with a triangle from (5,1) and (15,1) down to (10,10), plus an inner
    // triangle (6,1), (14,1), (10,8) traced in the opposite direction to the outer one.
    upTriangleShape = new GeneralPath();
    upTriangleShape.moveTo(5, 0);
    upTriangleShape.lineTo(6, 1);
    upTriangleShape.lineTo(14, 1);
    upTriangleShape.lineTo(10, 8);
    upTriangleShape.lineTo(6, 1);
    upTriangleShape.lineTo(5, 0);
    upTriangleShape.lineTo(0, 0);
    upTriangleShape.lineTo(0, 1);
    upTriangleShape.lineTo(5, 1);
    upTriangleShape.lineTo(10, 10);
    upTriangleShape.lineTo(15, 1);
    upTriangleShape.lineTo(20, 1);
    upTriangleShape.lineTo(20, 0);
    upTriangleShape.lineTo(5, 0);

    // Cloning first keeps the upward shape unchanged; scaling y by -1 mirrors the copy to span y
    // -10 to 0.
    downTriangleShape = (GeneralPath) upTriangleShape.clone();
    downTriangleShape.transform(AffineTransform.getScaleInstance(1, -1));

  }

  public static Shape[] getHostile(ILinMilitarySymbolStyle aStyle) {
    // A style with a 12 point label font reuses the cached outlines; a 16 point font rebuilds them
    // with baseline (-16/3, 16/3). Since the cache is static, alternating between sizes rebuilds
    // on each switch.
    if ( TLinGraphicStyleSupport.getLabelFont(aStyle).getSize() != labelFontSize) {
      labelFontSize = aStyle.getLabelFont().getSize();
      hostileShapes = createHostileShapes();
    }
    return hostileShapes;
  }

  public static Shape getVerticalLine(boolean aUpwards) {
    if (aUpwards) {
      return upVerticalLineShape;
    }

    return downVerticalLineShape;
  }

  public static Shape getHorizontalLine() {
    return horizontalLineShape;
  }

  /**
   * Example: width 2, length 10, offset 3 gives corners (3,1), (13,1), (13,-1) and (3,-1). The
   * path is left open, and filling it closes it implicitly.
   */
  public static Path2D.Double getHorizontalLineShape(double aWidth, double aLength, double aOffset) {
    double hw = aWidth / 2;
    Path2D.Double path = new Path2D.Double();
    path.moveTo(aOffset + 0, hw);
    path.lineTo(aOffset + aLength, hw);
    path.lineTo(aOffset + aLength, -hw);
    path.lineTo(aOffset + 0, -hw);
    return path;
  }

  public static Shape getPoint() {
    return pointShape;
  }

  public static Shape getFilledTriangle() {
    return filledTriangleShape;
  }

  public static Shape getFilledCircle() {
    return filledCircleShape;
  }

  /**
   * Both triangles are shared instances; copy one before transforming it.
   */
  public static GeneralPath getTriangle(boolean aUpwards) {
    if (aUpwards) {
      return upTriangleShape;
    } else {
      return downTriangleShape;
    }
  }
}
