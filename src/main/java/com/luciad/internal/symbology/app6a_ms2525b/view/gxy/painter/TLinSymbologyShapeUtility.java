/*
 * Builds the small shapes used in line symbols once, in static initialisers, and returns the same
 * instances from its getters. The exception is getHorizontalLineShape, which builds a new path on
 * each call. Because the instances are shared, changing a returned Polygon or GeneralPath changes
 * it for every later caller. The shapes are sized on a grid of about 20 by 10 units, centred on or
 * resting against the x-axis.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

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
 * Provides the shapes used to build line symbols.
 * The shapes are static, so they are only created once.
 */
public class TLinSymbologyShapeUtility {

  /**
   * Returns the shape of the hostile symbol, this consists of three letters "ENY".
   * @return The shape
   */
  public static Shape[] getHostile() {
    return hostileGlyphs;
  }

  public static Shape getVerticalLine(boolean upwards) {
    if (upwards) {
      return verticalLineUp;
    } else {
      return verticalLineDown;
    }
  }

  public static Shape getHorizontalLine() {
    return horizontalLine;
  }

  /**
   * Returns a fresh four-point outline of a bar running from x=d to x=d+length, centred on y=0.
   * Example: width 2, length 10, distance 3 gives x 3..13 and y -1..1. The subpath is not closed,
   * and filling closes it implicitly.
   */
  public static Path2D.Double getHorizontalLineShape(double aLineWidth, double aSegmentLength, double aDistanceToNextSegment) {
    double hw = aLineWidth / 2;
    Path2D.Double path = new Path2D.Double();
    path.moveTo(aDistanceToNextSegment + 0.0, hw);
    path.lineTo(aDistanceToNextSegment + aSegmentLength, hw);
    path.lineTo(aDistanceToNextSegment + aSegmentLength, -hw);
    path.lineTo(aDistanceToNextSegment + 0.0, -hw);
    return path;
  }

  public static Shape getPoint() {
    return point;
  }

  public static Shape getChevronShape(boolean upwards) {
    if (upwards) {
      return chevronUp;
    } else {
      return chevronDown;
    }
  }

  public static Shape getFilledTriangle() {
    return filledTriangle;
  }

  public static Shape getFilledCircle() {
    return filledCircle;
  }

  public static GeneralPath getTriangle(boolean upwards) {
    return upwards ? triangleUp : triangleDown;
  }


  private static Shape horizontalLine;
  private static Shape point;
  private static Shape chevronDown;
  private static Shape chevronUp;

  static {
    // horizontal line
    int[] x = new int[]{0, 5, 5, 0};
    int[] y = new int[]{1, 1, 0, 0};
    // Bar 5 wide and 1 high.
    horizontalLine = new Polygon(x, y, x.length);
  }

  private static Shape filledTriangle;
  private static GeneralPath filledCircle;

  static {
    // filled triangle
    int[] x = new int[]{0, 5, 10};
    int[] y = new int[]{0, 10, 0};
    // Triangle 10 wide with its apex at (5,10).
    filledTriangle = new Polygon(x, y, x.length);


    // a filled disk
    filledCircle = new GeneralPath(new Ellipse2D.Double(1.0, 2.0, 8.0, 8.0));
    // Disk of diameter 8 under a 10-by-1 bar along y 0..1, added as a separate subpath.
    filledCircle.append(new Rectangle2D.Double(0.0, 0.0, 10.0, 1.0), false);
  }

  static {
    // chevron pattern
    int[] x = new int[]{16, 2, 0, 0, 20, 20, 18, 15, 13, 10, 7, 5, 2, 4, 5, 7, 10, 13, 15, 16};
    int[] y = new int[]{2, 2, 2, 0, 0, 2, 2, 7, 9, 10, 9, 7, 2, 2, 5, 7, 8, 7, 5, 2};
    chevronDown = new Polygon(x, y, x.length);
    // translate back to center the shape
    ((Polygon) chevronDown).translate(0, (int) (-chevronDown.getBounds().getHeight() / 2));
  }

  static {
    // chevron pattern, mirrored
    int[] x = new int[]{16, 2, 0, 0, 20, 20, 18, 15, 13, 10, 7, 5, 2, 4, 5, 7, 10, 13, 15, 16};
    int[] y = new int[]{-2, -2, -2, 0, 0, -2, -2, -7, -9, -10, -9, -7, -2, -2, -5, -7, -8, -7, -5, -2};
    chevronUp = new Polygon(x, y, x.length);
    // translate back to center the shape
    ((Polygon) chevronUp).translate(0, (int) (chevronUp.getBounds().getHeight() / 2));
  }


  static {
    // point
    int[] x = new int[]{0, 1, 1, 0};
    int[] y = new int[]{1, 1, 0, 0};
    point = new Polygon(x, y, x.length);
  }

  private static GeneralPath triangleUp;
  private static GeneralPath triangleDown;

  static {
    triangleUp = new GeneralPath();

    // Traces a 20-wide bar along y 0..1 with a hollow triangle hanging from it, apex at (10,10),
    // inner edge through (6,1), (14,1) and (10,8).
    triangleUp.moveTo(5, 0);
    triangleUp.lineTo(6, 1);
    triangleUp.lineTo(14, 1);
    triangleUp.lineTo(10, 8);
    triangleUp.lineTo(6, 1);
    triangleUp.lineTo(5, 0);
    triangleUp.lineTo(0, 0);
    triangleUp.lineTo(0, 1);
    triangleUp.lineTo(5, 1);
    triangleUp.lineTo(10, 10);
    triangleUp.lineTo(15, 1);
    triangleUp.lineTo(20, 1);
    triangleUp.lineTo(20, 0);
    triangleUp.lineTo(5, 0);

    triangleDown = (GeneralPath) triangleUp.clone();
    // Mirrored across the x-axis, so the triangle hangs to y=-10 instead.
    triangleDown.transform(AffineTransform.getScaleInstance(1, -1));
  }

  // vertical lines
  private static Shape verticalLineUp;
  private static Shape verticalLineDown;

  static {
    int[] x = new int[]{0, 2, 2, 3, 3, 5, 5, 0};
    // A 5-wide base bar with a 1-wide stem rising to y=6; the next shape mirrors it downward.
    int[] y = new int[]{1, 1, 6, 6, 1, 1, 0, 0};
    verticalLineUp = new Polygon(x, y, x.length);
    y = new int[]{-1, -1, -6, -6, -1, -1, 0, 0};
    verticalLineDown = new Polygon(x, y, x.length);
  }

  /**
   * Must stay above the static block that fills it, because static initialisers run in textual
   * order.
   */
  private static Shape hostileGlyphs[] = new Shape[3];
  private static int fontSize = 12;

  static {
    FontRenderContext frc = new FontRenderContext(null, true, true);
    Font font = new Font("Arial", Font.PLAIN, fontSize);
    // Each letter is a separate outline so callers can place the letters one by one; the baseline
    // sits half the font size below the origin, which brings the glyphs near the x-axis.
    hostileGlyphs[0] = font.createGlyphVector(frc, "E").getOutline(0, fontSize / 2f);
    hostileGlyphs[1] = font.createGlyphVector(frc, "N").getOutline(0, fontSize / 2f);
    hostileGlyphs[2] = font.createGlyphVector(frc, "Y").getOutline(0, fontSize / 2f);
  }

}
