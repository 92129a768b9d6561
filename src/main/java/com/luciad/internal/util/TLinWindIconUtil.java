package com.luciad.internal.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * <p>This utility class allows to obtain the size of the wind icon or to paint it.</p>
 *
 * <p>The created icon is as follows :</p>
 * <ul>
 * <li>with a full barb</li>
 * <li>a half barb</li>
 * <li>a flag</li>
 * <li> depending on aWindSpeed</li>
 * </ul>
 *
 *  <PRE>
  --->
  flag  v
   |   ____
   |  |    |   ---->
   |  |____|    full barb
   |  ____/
   |  \___\    ----> half barb
   | ____/
   | \___\     ----> half barb
  ____ ____/
  \___\___\    ----> full barb
  ____ ____/
  \___\___\    ----> full barb
   |  ____/
   |  \___\    ----> half barb
   | ____/
   | \___\     ----> half barb
 |
 |   ____
 |  |    |    ---->
 |  |____|    full barb
 |   ____/
 |   \___\    ----> half barb
 | / ____/
 |/  \___\    ----> half barb
 or
 * shaft 0 knot  shaft 0.5 knot    shaft 1 knot    shaft 5 knot shaft 15 knot
 * |/               |       \         |    \       |   \\\       |   \\\_
 * </PRE>
 *
 */
public class TLinWindIconUtil {
  /**
   * wind speed factor to get the number of flags
   */
  private static final double flagSpeed = 50.0;
  /**
   * wind speed factor to get the number of full (meteorological) barbs
   */
  private static final double barbSpeed = 10.0;
  /**
   * wind speed factor to get the number of half (meteorological) barbs
   */
  private static final double halfBarbSpeed = 5.0;
  /**
   * flag point count
   */
  private static final int flagPointCount = 3;
  /**
   * shaft length
   */
  private static final int shaftLength = 22;
  /**
   * the GeneralPath that represents the flag
   */
  private static final GeneralPath flagPath;
  /**
   * the GeneralPath that represents the full (meteorological) barb
   */
  private static final GeneralPath fullBarbPath;
  /**
   * the GeneralPath that represents the half (meteorological) barb
   */
  private static final GeneralPath halfBarbPath;
  /**
   * the GeneralPath that represents the X box for calm ( below 1 knot )
   */
  private static final GeneralPath calmPath;
  /**
   * the GeneralPath that represents the shaft
   */
  private static final GeneralPath shaftPath;

  static {
    // init flagPath
    flagPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD, flagPointCount);
    // Screen y grows downward, so negative y points up along the unrotated shaft. The flag is a
    // filled triangle 8 px wide and 4 px tall.
    flagPath.moveTo(0, 0);
    flagPath.lineTo(0, -4);
    flagPath.lineTo(8, -4);
    flagPath.closePath();

    // init full (meteorological) barb
    fullBarbPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 2);
    fullBarbPath.moveTo(0, 0);
    // A full barb leans up and to the right, 8 px across and 4 px up. The half barb below has the
    // same slope at half the length.
    fullBarbPath.lineTo(8, -4);
    // init half (meteorological) barb
    halfBarbPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 2);
    halfBarbPath.moveTo(0, 0);
    halfBarbPath.lineTo(4, -2);
    // init X box for calm ( below 1 knot )
    calmPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 2);
    // Two crossing diagonals in a 6×6 box, drawn at the shaft tip for calm wind.
    calmPath.moveTo(-3, -3);
    calmPath.lineTo(3, 3);
    calmPath.moveTo(3, -3);
    calmPath.lineTo(-3, 3);
    // init shaftPath
    shaftPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 2);
    shaftPath.moveTo(0, 0);
    // The shaft runs from the reference point up 22 px. Every barb offset is measured from its
    // tip.
    shaftPath.lineTo(0, -shaftLength);
  }

  private TLinWindIconUtil() {
  }

  /**
   * <p>This method allows to paint an wind angleSpeed icon to the given graphics.</p>
   *
   * @param aAngle    the angle in radian
   * @param aSpeed    the speed in knots
   * @param aGraphics the graphics to paint to
   * @param aX        the x to reference to (either the center or bottom SFCT)
   * @param aY        the y to reference to (either the center or bottom SFCT)
   * @param aColor    the color to draw this angleSpeed icon
   */
  public static void paintAngleSpeedIcon(double aAngle, double aSpeed, Graphics aGraphics,
                                         int aX, int aY, Color aColor) {
    paintAngleSpeedIcon(aAngle, aSpeed, aGraphics, aX, aY, aColor, false, false);
  }

  /**
   * <p>This method allows to paint an wind angleSpeed icon to the given graphics.</p>
   *
   * @param aAngle    the angle in radian.
   * @param aSpeed    the speed in knots.
   * @param aGraphics the graphics to paint to.
   * @param aX        if aCenter is set to true then x value to reference the center to, else the origin of the shaft center (either the center or bottom SFCT)
   * @param aY        if aCenter is set to true then y value to reference the center to, else the origin of the shaft center (either the center or bottom SFCT)
   * @param aColor    the color to draw this angleSpeed icon.
   * @param aCenter   whether to represent the position of the vessel (aCenter = false) or the icon's center (aCenter = true)
   * @param aDraw0Knot whether to draw or not the wind speed when the speed is below 5 knots
   */
  public static void paintAngleSpeedIcon(double aAngle, double aSpeed, Graphics aGraphics, int aX, int aY, Color aColor, boolean aCenter,
                                         boolean aDraw0Knot) {
    // Below 5 knots nothing is painted unless aDraw0Knot is set. Between 1 and 5 knots only the
    // bare shaft is drawn.
    if (aSpeed < 5.0 && !aDraw0Knot) {
      return;
    }
    // aGraphics must be a Graphics2D or this cast throws. The color stays set to aColor after the
    // method returns; only the transform is restored.
    Graphics2D g2 = (Graphics2D) aGraphics;
    // set the painting color to aColor
    aGraphics.setColor(aColor);
    // remember old affine transformation
    AffineTransform old_transformation = g2.getTransform();
    // paste shape at (aX, aY) orientation aAngle
    AffineTransform transform = new AffineTransform();
    // Order matters: translate, then apply the optional anchor offset, then rotate. This makes the
    // shaft rotate about its own base.
    transform.setToTranslation(aX, aY);
    if (aCenter) {
      java.awt.Point sfct = new Point();
      TLinWindIconUtil.anchorPointSFCT(aAngle, aCenter, sfct);
      // For angle 0 the offset is (16, 27). The shaft base then sits 11 px below the 32 px box
      // center and the shaft midpoint lands on the center.
      transform.translate(sfct.x, sfct.y);
    }
    transform.rotate(aAngle);
    // g2.transform concatenates, so every later translation is in the rotated frame and moves
    // along the shaft.
    g2.transform(transform);
    // draw shaft
    g2.draw(shaftPath);
    if (aSpeed < 1.0) {
      // translate 'cursor' to top of shaft
      transform.setToTranslation(0, -shaftLength);
      g2.transform(transform);
      // draw X box because a calm ( below 1 knot )
      g2.draw(calmPath);
    } else if (aSpeed < 5.0) {
      // do nothing because we don't need to draw anything. We don't want to draw a circle to represent the wind.
    } else if (aSpeed < barbSpeed) {
      // translate 'cursor' to top of wind speed ( upper half barb )
      transform.setToTranslation(0, -shaftLength + 3);
      // A lone half barb sits 3 px below the tip rather than at the tip.
      g2.transform(transform);
      // draw half barb
      g2.draw(halfBarbPath);
    } else {
      // translate 'cursor' to top of shaft
      transform.setToTranslation(0, -shaftLength);
      g2.transform(transform);
      // use the given color to draw
      g2.setPaint(aColor);
      // process flags
      while (aSpeed >= flagSpeed) {
        // The flag is filled and then outlined, so its edge matches the barbs.
        g2.fill(flagPath);
        // draw flag
        g2.draw(flagPath);
        // translate 'cursor' to top of next flag
        transform.setToTranslation(0, 3);
        // Each element advances the cursor 3 px from the tip toward the base.
        g2.transform(transform);
        // update wind speed
        aSpeed -= flagSpeed;
      }
      // process full barbs
      while (aSpeed >= barbSpeed) {
        // draw full (meteorological) barb
        g2.draw(fullBarbPath);
        // translate 'cursor' to top of next full (meteorological) barb
        transform.setToTranslation(0, 3);
        g2.transform(transform);
        // update wind speed
        aSpeed -= barbSpeed;
      }
      // process half (meteorological) barbs
      while (aSpeed >= halfBarbSpeed) {
        // draw half (meteorological) barb
        g2.draw(halfBarbPath);
        // translate 'cursor' to top of next half (meteorological) barb
        transform.setToTranslation(0, 3);
        g2.transform(transform);
        // update wind speed
        aSpeed -= halfBarbSpeed;
      }
    }
    // restore old affine transformation
    g2.setTransform(old_transformation);
  }

  /**
   * <p>Get the wind ruler size, 32 if aCenter = true, 54 if aCenter = false</p>
   *
   * @param aCenter whether the point of reference is the position of the vessel (aCenter = false) or the icon's center (aCenter = true)
   * @return the size that this icon takes up when drawn
   */
  public static int getSize(boolean aCenter) {
    return aCenter ? 32 : 54;
  }

  /**
   * <p>This method calculates the anchor point (aAnchorPointSFCT) given the aCenter parameter and the angle for along which the shape is oriented.</p>
   *
   * @param aAngle  the angle in radians along which the wind barbs are oriented.
   * @param aCenter whether to represent the position of the vessel (aCenter = false) or the icon's center (aCenter = true)
   * @param aAnchorPointSFCT the anchor point (the shaft center origin)
   */
  public static void anchorPointSFCT(double aAngle, boolean aCenter, Point aAnchorPointSFCT) {
    // The unrotated offset (0, 11) is half the 22 px shaft length. Rotating it by aAngle keeps the
    // shaft midpoint on the box center at every angle.
    if (aCenter) {
      double x = 0;
      double y = 11;
      double rx, ry;
      double sinRotation = Math.sin(aAngle);
      double cosRotation = Math.cos(aAngle);
      rx = cosRotation * x - sinRotation * y;
      ry = sinRotation * x + cosRotation * y;
      double size = (double) (getSize(aCenter));
      // Point.setLocation(double, double) rounds to the nearest integer.
      aAnchorPointSFCT.setLocation(size / 2d + rx, size / 2d + ry);
    } else {
      double size = (double) (getSize(aCenter));
      // Gives (27, 27). paintAngleSpeedIcon only calls this method with aCenter true, so this
      // branch is reached only by outside callers.
      aAnchorPointSFCT.setLocation(size / 2d, size / 2d);
    }
  }
}
