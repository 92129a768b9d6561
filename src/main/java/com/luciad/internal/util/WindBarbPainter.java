package com.luciad.internal.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

/**
 * Utility class for graphically representing wind speed.
 */
public class WindBarbPainter {

  /**
   * Speeds are consumed largest mark first: a pennant takes 50, a full barb 10 and a half barb 5,
   * so a speed of 65 draws one of each.
   */
  private static final double pennantThreshold = 50;
  private static final double barbThreshold = 10;
  private static final double halfBarbThreshold = 5;
  private static final int barbSpacing = 3;
  /**
   * Before rotation the staff runs from the tip up to y = -22. Marks start at its far end and step
   * back toward the tip by barbSpacing.
   */
  private static final int staffLength = 22;

  private WindBarbPainter() {}

  private static final GeneralPath pennantPath = new GeneralPath(Path2D.WIND_EVEN_ODD, 3);
  static {
    pennantPath.moveTo(0, 0);
    pennantPath.lineTo(0, -4);
    pennantPath.lineTo(8, -4);
    pennantPath.closePath();
  }

  private static final GeneralPath fullBarbPath = new GeneralPath(Path2D.WIND_EVEN_ODD, 2);
  static {
    fullBarbPath.moveTo(0, 0);
    fullBarbPath.lineTo(8, -4);
  }

  private static final GeneralPath halfBarbPath = new GeneralPath(Path2D.WIND_EVEN_ODD, 2);
  static {
    halfBarbPath.moveTo(0, 0);
    halfBarbPath.lineTo(4, -2);
  }

  private static final GeneralPath calmMarkPath = new GeneralPath(Path2D.WIND_EVEN_ODD, 2);
  static {
    calmMarkPath.moveTo(-3, -3);
    calmMarkPath.lineTo(3, 3);
    calmMarkPath.moveTo(3, -3);
    calmMarkPath.lineTo(-3, 3);
  }


  private static final GeneralPath staffPath = new GeneralPath(Path2D.WIND_EVEN_ODD, 2);
  static {
    staffPath.moveTo(0, 0);
    staffPath.lineTo(0, -staffLength);
  }

  /**
   * Paints a wind barb at the specified location.
   *
   * @param windDirection The rotation applied to the wind barb, in radians.
   * @param windSpeed The speed of the wind. This value determines the shape of the barb, and therefore whether anything is even drawn.
   * @param g The graphics onto which to draw
   * @param x The x position where the wind barb tip must be positioned
   * @param y The y position where the wind barb tip must be positioned
   * @param color The color of the barb
   */
  public static void paint(double windDirection, double windSpeed, Graphics g, int x, int y, Color color) {
    paint(windDirection, windSpeed, g, x, y, color, false, false);
  }

  /**
   * Same as {@link WindBarbPainter#paint(double, double, java.awt.Graphics, int, int, java.awt.Color)}, with
   * additional control over the offset and the painting of calm wind.
   *
   * @param windDirection the direction of the wind, in radians.
   * @param windSpeed the wind speed.
   * @param g the graphics onto which this barb is painted.
   * @param x the x position of the anchor point of this symbol, used to position the symbol on the view.
   * @param y the y position of the anchor point of this symbol, used to position the symbol on the view.
   * @param color the color to use.
   * @param computeOffset if <code>true</code>, the symbol is offsetted to be drawn around the symbol center, provided
   * with x and y.
   * @param showCalm if <code>true</code>, a staff is painted even when <code>windSpeed</code> is less than 5, and a
   * small figure is added when it is less than 1.
   */
  public static void paint(double windDirection, double windSpeed, Graphics g, int x, int y, Color color, boolean computeOffset, boolean showCalm) {
    // Below 5, nothing is drawn unless showCalm is set, and the Graphics color and transform are
    // left untouched.
    if (windSpeed < 5 && !showCalm)
      return; //draw nothing

    // Throws ClassCastException when g is not a Graphics2D.
    Graphics2D g2d = (Graphics2D) g;
    g.setColor(color);
    // Every branch below composes translations onto g2d, so the original transform is kept here
    // and restored at the end.
    AffineTransform t = g2d.getTransform();
    AffineTransform tt = new AffineTransform();
    tt.setToTranslation(x, y);
    if (computeOffset) {
      Point anchor = new Point();
      // Inside this branch computeOffset is true, so the staff-centred offset is always used.
      computeOffset(windDirection, computeOffset, anchor);
      tt.translate(anchor.x, anchor.y);
    }
    // Rotating after translating turns the symbol about its tip rather than about the graphics
    // origin.
    tt.rotate(windDirection);
    g2d.transform(tt);

    //draw staff
    g2d.draw(staffPath);

    // Negative speeds also reach this calm branch when showCalm is set. A NaN speed fails every
    // comparison and draws only the staff.
    if (windSpeed < 1) {
      //small figure for calm
      tt.setToTranslation(0, -staffLength);
      g2d.transform(tt);
      g2d.draw(calmMarkPath);
    } else if (windSpeed < 5) {
      //do nothing
    } else if (windSpeed < 10) {
      //small barb for (5-10)
      tt.setToTranslation(0, -staffLength + barbSpacing);
      // A lone half barb sits one spacing below the staff end, at y = -19.
      g2d.transform(tt);
      g2d.draw(halfBarbPath);
    } else {
      //paint a barb depending on the wind speed:
      tt.setToTranslation(0, -staffLength);
      g2d.transform(tt);
      g2d.setPaint(color);
      // The 5 and 10 bounds in the tests above equal halfBarbThreshold and barbThreshold; change
      // them together.
      while (windSpeed >= pennantThreshold) {
        // Filling and then stroking keeps the pennant edge as thick as the barb lines.
        g2d.fill(pennantPath);
        g2d.draw(pennantPath);
        windSpeed -= pennantThreshold;
        tt.setToTranslation(0, barbSpacing);
        g2d.transform(tt);
      }
      while (windSpeed >= barbThreshold) {
        g2d.draw(fullBarbPath);
        windSpeed -= barbThreshold;
        tt.setToTranslation(0, barbSpacing);
        g2d.transform(tt);
      }
      while (windSpeed >= halfBarbThreshold) {
        g2d.draw(halfBarbPath);
        windSpeed -= halfBarbThreshold;
        tt.setToTranslation(0, barbSpacing);
        g2d.transform(tt);
      }
    }
    // Only the transform is restored; the color set above stays on g.
    g2d.setTransform(t);
  }

  /**
   * Returns the size in pixel of this wind barb, that is the length of a side of the square box that can be used to
   * display this symbol. 
   * @param windStaff <code>true</code> if drawing a staff.
   * @return the size in pixel.
   */
  public static int symbolSize(boolean windStaff) {
    // Both sizes are in pixels. The staff variant is the one computeOffset centres on.
    return windStaff ? 32 : 54;
  }

  /**
   * Computes the offset between the symbol origin, provided with x and y during <code>paint</code> calls, and the
   * center of the symbol.
   * 
   * @param windDirection the wind direction, in radians.
   * @param forceStaff <code>true</code> if the staff is drawn.
   * @param offset the offset, to be applied on the <code>x, y</code> coordinates provided during <code>paint</code> to
   * position the symbol center.
   */
  public static void computeOffset(double windDirection, boolean forceStaff, Point offset) {
    if (forceStaff){
      double offx = 0;
      double offy = staffLength/2.0;

      double sin = Math.sin(windDirection);
      double cos = Math.cos(windDirection);
      // Rotates (0, 11) by windDirection. At 0 the offset is (16, 27); at π/2 it is (5, 16) after
      // Point rounds to the nearest integer.
      double x2 = cos*offx - sin*offy;
      double y2 = sin*offx + cos*offy;
      offset.setLocation(symbolSize(true)/2.0 + x2, symbolSize(true)/2.0 + y2);
    } else {
      // Without a staff the offset is (27, 27), half of 54 on each axis.
      offset.setLocation(symbolSize(forceStaff)/2.0, symbolSize(forceStaff)/2.0);
    }
  }

}
