package com.luciad.internal.view.labeling;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * This class contains utility functions related to rectangles with a rotation.
 */
public class TLinRotatedRectangleUtil {

  /**
   * Computes a point relative to the given rectangle(upper left + W+H) and it's rotation.
   * E.g. (.5, .5) would be the center location
   *
   * @param aX          the upper left x of the rectangle
   * @param aY          the upper left y
   * @param aWidth      the width of the rectangle
   * @param aHeight     the height
   * @param aRotation   the rotation in radians
   * @param aParamX     the relative position (1=fWidth)
   * @param aParamY     the relative position (1=fHeight)
   * @param aPointSFCT  the point to store the result in
   */
  public static void getLocation(int aX, int aY, int aWidth, int aHeight,
                                 double aRotation, double aParamX, double aParamY, Point aPointSFCT) {
    double sin_rotation = 0;
    double cos_rotation = 1;
    // A rotation of exactly 0 skips the trig calls and uses the exact values sin 0 and cos 0.
    if (aRotation != 0) {
      sin_rotation = Math.sin(aRotation);
      cos_rotation = Math.cos(aRotation);
    }
    getLocation(aX, aY, aWidth, aHeight, sin_rotation, cos_rotation, aParamX, aParamY, aPointSFCT);
  }

  /**
   * Computes a point relative to the given rectangle(upper left + W+H) and it's rotation.
   * E.g. (.5, .5) would be the center location. Allows for efficient point transformation through
   * caching of the sin and cosines.
   *
   * @param aX           the upper left x of the rectangle
   * @param aY           the upper left y
   * @param aWidth       the width of the rectangle
   * @param aHeight      the height
   * @param aSinRotation the sine of the rotation
   * @param aCosRotation the cosine of the rotation
   * @param aParamX      the relative position (1=fWidth)
   * @param aParamY      the relative position(1=fHeight)
   * @param aPointSFCT   the point to store the result in
   */

  public static void getLocation(int aX, int aY, int aWidth, int aHeight,
                                 double aSinRotation, double aCosRotation, double aParamX, double aParamY,
                                 Point aPointSFCT) {

    double x = aX;
    double y = aY;
    //first add the x
    x += (aCosRotation * aParamX) * aWidth;
    y += (aSinRotation * aParamX) * aWidth;
    //then add the y
    x -= (aSinRotation * aParamY) * aHeight;
    y += (aCosRotation * aParamY) * aHeight;
    //we start counting from the top-left corner
    //add negative because we count up!
    aPointSFCT.setLocation(x, y);
  }

  /**
   * Same as {@link #getLocation(int, int, int, int, double, double, double, double, java.awt.Point)}, but uses double bounds
   * and a point result.
   */
  public static void getLocation(double aX, double aY, double aWidth, double aHeight,
                                 double aSinRotation, double aCosRotation, double aParamX, double aParamY,
                                 ILcd2DEditablePoint aPointSFCT) {

    double x = aX;
    double y = aY;
    //first add the x
    x += (aCosRotation * aParamX) * aWidth;
    y += (aSinRotation * aParamX) * aWidth;
    //then add the y
    x -= (aSinRotation * aParamY) * aHeight;
    y += (aCosRotation * aParamY) * aHeight;
    //we start counting from the top-left corner
    //add negative because we count up!
    aPointSFCT.move2D(x, y);
  }

  /**
   * Same as {@link #getLocation(double, double, double, double, double, double, double, double, ILcd2DEditablePoint)},
   * working directly on the given coordinates.
   */
  public static void getLocationPrecise(double aX, double aY, double aWidth, double aHeight,
                                        double aSinRotation, double aCosRotation,
                                        double aParamX, double aParamY,
                                        ILcd2DEditablePoint aPointSFCT) {
    //first add the x
    aX += (aCosRotation * aParamX) * aWidth;
    aY += (aSinRotation * aParamX) * aWidth;
    //then add the y
    aX -= (aSinRotation * aParamY) * aHeight;
    aY += (aCosRotation * aParamY) * aHeight;
    //we start counting from the top-left corner
    //add negative because we count up!
    aPointSFCT.move2D(aX, aY);
  }

  /**
   * Calculates the smallest axis aligned rectangle that encloses the rotated rectangle described by the given parameters.
   *
   * @param aX           the upper left x of the rectangle
   * @param aY           the upper left y
   * @param aWidth       the width of the rectangle
   * @param aHeight      the height
   * @param aSinRotation the sine of the rotation
   * @param aCosRotation the cosine of the rotation
   * @param aBoundsSFCT  the bounds to store results in.
   */
  public static void getAxisAlignedBounds(double aX, double aY, double aWidth, double aHeight,
                                          double aSinRotation, double aCosRotation,
                                          Rectangle2D aBoundsSFCT) {
    // Only the exact unrotated values take the shortcut. Near-zero rotations still take the
    // general path.
    if (aCosRotation == 1 && aSinRotation == 0) {
      aBoundsSFCT.setRect(aX, aY, aWidth, aHeight);
      return;
    }
    //compute the points relative to upper-left. So important are x and y relative to a normal WH rect.
    double upper_left_xr = -aHeight * aSinRotation;
    double upper_left_yr = aHeight * aCosRotation;
    double lower_right_xr = aWidth * aCosRotation;
    double lower_right_yr = aWidth * aSinRotation;

    //fill in the absolute bounds;
    aBoundsSFCT.setRect(aX, aY, 0.0, 0.0);
    aBoundsSFCT.add(aX + upper_left_xr, aY + upper_left_yr);
    aBoundsSFCT.add(aX + upper_left_xr + lower_right_xr, aY + upper_left_yr + lower_right_yr);
    aBoundsSFCT.add(aX + lower_right_xr, aY + lower_right_yr);
  }
}
