package com.luciad.internal.util;

import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Provides utility code to paint an angle and strength arrow icon.
 */
public class TLinArrowIconUtil {

  private static final int WIDTH = 6;
  private static final int ARROW_LENGTH = 12;

  private static final GeneralPath ARROW_PATH;
  private static final int HALF_SIZE;

  static {
    ARROW_PATH = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
    ARROW_PATH.moveTo(0, WIDTH / 2);
    ARROW_PATH.lineTo(ARROW_LENGTH, 0);
    ARROW_PATH.lineTo(0, -WIDTH / 2);
    ARROW_PATH.closePath();
    // Radius of a circle around the arrow's midpoint reaching its corners: half length 6 and half
    // width 3 give sqrt(36 + 9) ≈ 6.7, rounded up to 7.
    HALF_SIZE = (int) Math.ceil(Math.sqrt((ARROW_LENGTH / 2) * (ARROW_LENGTH / 2) + WIDTH * WIDTH / 4));
  }

  private TLinArrowIconUtil() {
  }

  /**
   * Paints an arrow icon for angle and strength.
   *
   * @param aGraphics    the Graphics object to paint with
   * @param aX           the anchor point
   * @param aY           the anchor point
   * @param aAngle       the angle
   * @param aStrength    the strength
   * @param aMinStrength the minimum input for the color interpolator
   * @param aMaxStrength the maximum input for the color interpolator
   * @param aMinColor    the minimum output for the color interpolator
   * @param aMaxColor    the maximum output for the color interpolator
   * @param aCenter      whether to center the anchor point
   */
  public static void paintAngleStrengthIcon(Graphics aGraphics, int aX, int aY, double aAngle, double aStrength, double aMinStrength, double aMaxStrength, Color aMinColor, Color aMaxColor, boolean aCenter) {
    paintAngleStrengthIcon(aGraphics, aX, aY, aAngle, aStrength, createColorMap(aMinStrength, aMaxStrength, aMinColor, aMaxColor), aCenter);
  }

  /**
   * Helper method to create a color map with the given parameters.
   *
   * @param aMinStrength the minimum input for the color interpolator
   * @param aMaxStrength the maximum input for the color interpolator
   * @param aMinColor    the minimum output for the color interpolator
   * @param aMaxColor    the maximum output for the color interpolator
   */
  public static TLcdColorMap createColorMap(double aMinStrength, double aMaxStrength, Color aMinColor, Color aMaxColor) {
    return new TLcdColorMap(
        new TLcdInterval(aMinStrength, aMaxStrength),
        new double[]{aMinStrength, aMaxStrength},
        new Color[]{aMinColor, aMaxColor}
    );
  }

  /**
   * Paints an arrow icon for angle and strength.
   *
   * @param aGraphics the Graphics object to paint with
   * @param aX        the anchor point
   * @param aY        the anchor point
   * @param aAngle    the angle
   * @param aStrength the strength
   * @param aColorMap the color map
   */
  public static void paintAngleStrengthIcon(Graphics aGraphics, int aX, int aY, double aAngle, double aStrength, TLcdColorMap aColorMap) {
    paintAngleStrengthIcon(aGraphics, aX, aY, aAngle, aStrength, aColorMap, false);
  }


  /**
   * Paints an arrow icon for angle and strength.
   *
   * @param aGraphics the Graphics object to paint with
   * @param aX        the anchor point
   * @param aY        the anchor point
   * @param aAngle    the angle
   * @param aStrength the strength
   * @param aColorMap the color map
   * @param aCenter   whether to center the anchor point
   */
  public static void paintAngleStrengthIcon(Graphics aGraphics, int aX, int aY, double aAngle, double aStrength, TLcdColorMap aColorMap, boolean aCenter) {
    Graphics2D g2 = (Graphics2D) aGraphics;
    // Sets the color on the passed graphics, so it stays changed after painting; only the
    // transform is restored.
    aGraphics.setColor(aColorMap.retrieveColor(aStrength));

    AffineTransform old_transformation = g2.getTransform();
    AffineTransform transform = new AffineTransform();
    transform.setToTranslation(aX, aY);

    // When centered, the arrow is shifted so its middle, not its base, lies at the middle of the
    // icon box.
    if (aCenter) {
      Point anchorPoint = new Point();
      anchorPointSFCT(aAngle, anchorPoint, aCenter);
      transform.translate(anchorPoint.x, anchorPoint.y);
    }
    // The angle is negated before rotating, so positive angles turn counter-clockwise on screen,
    // where y points down.
    transform.rotate(-aAngle);
    g2.transform(transform);
    g2.fill(ARROW_PATH);
    // Restores the caller's transform so the translation and rotation do not leak into later
    // painting.
    g2.setTransform(old_transformation);
  }

  /**
   * Gets the size of the icon.
   */
  public static int getSize(boolean aCenter) {
    if (aCenter) {
      // Twice the half size, 14 with the current constants, so the rotated arrow fits in any
      // direction.
      return 2 * HALF_SIZE;
    } else {
      // Fixed size for the uncentered icon, unrelated to the arrow dimensions.
      return 22;
    }
  }

  /**
   * Computes the location of the anchor point for painting an arrow icon.
   *
   * @param aAngle    the angle
   * @param aCenter   whether to center the anchor point
   * @param aPointSFCT the returning point
   */
  public static void anchorPointSFCT(double aAngle, Point aPointSFCT, boolean aCenter) {
    if (aCenter) {
      // Integer division: -ARROW_LENGTH / 2 is -6, the offset from the arrow's middle back to its
      // base.
      double x = -ARROW_LENGTH / 2;
      double y = 0;

      // Same negated angle as the painting rotation, so the offset matches the drawn arrow.
      double sinRotation = Math.sin(-aAngle);
      double cosRotation = Math.cos(-aAngle);

      double rx = cosRotation * x - sinRotation * y;
      double ry = sinRotation * x + cosRotation * y;

      double size = getSize(aCenter);
      // Truncating to int can move the anchor up to one pixel toward zero offset.
      aPointSFCT.setLocation(
          (int) (size / 2 + rx),
          (int) (size / 2 + ry)
      );
    } else {
      int size = getSize(aCenter);
      aPointSFCT.setLocation(
          size / 2.0, size / 2.0
      );
    }
  }
}
