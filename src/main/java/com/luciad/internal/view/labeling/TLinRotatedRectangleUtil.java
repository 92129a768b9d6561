package com.luciad.internal.view.labeling;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Collection of utility methods to compute coordinates by interpolation between the corners of a
 * rectangle, or to compute the bounding box of a rotated rectangle.
 * <p/>
 * The rectangle is not explicitly present in the API, but is defined by the parameters
 * aX, aY, aWidth, aHeight, where aX is the X-coordinate of the upper-left corner and aY is the
 * Y-coordinate of the upper-left corner of the rectangle, and the zero angle of the rectangle is
 * aligned with the X-axis and counted positively when going to the Y-axis.
 */
public class TLinRotatedRectangleUtil
{

  /**
   * Computes the location of a point on a rotated rectangle, using interpolation between the four
   * corner points of the rectangle.
   *
   * @param aX         the X-coordinate of the upper-left corner of the rectangle (before rotation)
   * @param aY         the Y-coordinate of the upper-left corner of the rectangle (before rotation)
   * @param aWidth     the width of the rectangle (before rotation); note that for a negative width,
   *                   the rectangle is reflected against a vertical line.
   * @param aHeight    the height of the rectangle (before rotation); note that for a negative
   *                   aHeight, the rectangle is reflected against an horizontal line.
   * @param aRotation  the rotation of the rectangle, relative to the zero angle of the rectangle
   * @param aParamX    a relative X-coordinate along the horizontal axis of the rectangle, in the
   *                   range [0, 1] with 0 corresponding to the left side of the rectangle, and 1
   *                   corresponding to the right side. Note that this parameter effectively is
   *                   relative to the rotated rectangle's X-axis, not to the absolute X-axis of the
   *                   coordinate system.
   * @param aParamY    a relative Y-coordinate along the vertical axis of the rectangle, in the
   *                   range [0, 1] with 0 corresponding to the side through (aX, aY), and 1
   *                   corresponding to the opposite side.
   * @param aPointSFCT an existing instance of {@link Point}, in which the result is stored
   */
  public static void getLocation( int aX, int aY, int aWidth, int aHeight,
                                  double aRotation, double aParamX, double aParamY,
                                  Point aPointSFCT )
  {
    // With a rotation of exactly 0 the trigonometric calls are skipped, and sin 0 and cos 1 are
    // used exactly.
    double sin_rotation = 0;
    double cos_rotation = 1;
    if ( aRotation != 0 ) {
      sin_rotation = Math.sin( aRotation );
      cos_rotation = Math.cos( aRotation );
    }
    getLocation( aX, aY, aWidth, aHeight, sin_rotation, cos_rotation, aParamX, aParamY, aPointSFCT );
  }

  /**
   * Computes the location of a point on a rotated rectangle, using interpolation between the four
   * corner points of the rectangle.
   *
   * @param aX           the X-coordinate of the upper-left corner of the rectangle (before
   *                     rotation)
   * @param aY           the Y-coordinate of the upper-left corner of the rectangle (before
   *                     rotation)
   * @param aWidth       the width of the rectangle (before rotation); note that for a negative
   *                     width, the rectangle is reflected against a vertical line.
   * @param aHeight      the height of the rectangle (before rotation); note that for a negative
   *                     aHeight, the rectangle is reflected against an horizontal line.
   * @param aSinRotation the value of sin(rotation) where 'rotation' is expressed relative to the
   *                     zero angle of the rectangle
   * @param aCosRotation the value of cos(rotation) where 'rotation' is expressed relative to the
   *                     zero angle of the rectangle
   * @param aParamX      a relative X-coordinate along the horizontal axis of the rectangle, in the
   *                     range [0, 1] with 0 corresponding to the left side of the rectangle, and 1
   *                     corresponding to the right side. Note that this parameter effectively is
   *                     relative to the rotated rectangle's X-axis, not to the absolute X-axis of
   *                     the coordinate system.
   * @param aParamY      a relative Y-coordinate along the vertical axis of the rectangle, in the
   *                     range [0, 1] with 0 corresponding to the side through (aX, aY), and
   *                     1 corresponding to the opposite side.
   * @param aPointSFCT   an existing instance of {@link Point}, in which the result is stored
   */
  public static void getLocation( int aX, int aY, int aWidth, int aHeight,
                                  double aSinRotation, double aCosRotation, double aParamX, double aParamY,
                                  Point aPointSFCT )
  {
    // The point is the corner plus aParamX times the rotated width vector (cos, sin)·aWidth, plus
    // aParamY times the rotated height vector (-sin, cos)·aHeight. Example: with rotation 90°,
    // aWidth 10 and aParamX 1, aParamY 0, the point is (aX, aY + 10).
    double x = aX;
    double y = aY;
    x += aCosRotation * aParamX * aWidth;
    y += aSinRotation * aParamX * aWidth;
    x -= aSinRotation * aParamY * aHeight;
    y += aCosRotation * aParamY * aHeight;
    // Point stores integer coordinates, so the computed location is rounded by setLocation.
    aPointSFCT.setLocation( x, y );
  }

  /**
   * Computes the location of a point on a rotated rectangle, using interpolation between the four
   * corner points of the rectangle.
   *
   * @param aX         the X-coordinate of the upper-left corner of the rectangle (before rotation)
   * @param aY         the Y-coordinate of the upper-left corner of the rectangle (before rotation)
   * @param aWidth     the width of the rectangle (before rotation); note that for a negative width,
   *                   the rectangle is reflected against a vertical line.
   * @param aHeight    the height of the rectangle (before rotation); note that for a negative
   *                   aHeight, the rectangle is reflected against an horizontal line.
   * @param aRotation  the rotation of the rectangle, relative to the zero angle of the rectangle
   * @param aParamX    a relative X-coordinate along the horizontal axis of the rectangle, in the
   *                   range [0, 1] with 0 corresponding to the left side of the rectangle, and 1
   *                   corresponding to the right side. Note that this parameter effectively is
   *                   relative to the rotated rectangle's X-axis, not to the absolute X-axis of the
   *                   coordinate system.
   * @param aParamY    a relative Y-coordinate along the vertical axis of the rectangle, in the
   *                   range [0, 1] with 0 corresponding to the side through (aX, aY), and 1
   *                   corresponding to the opposite side.
   * @param aPointSFCT an existing object of type {@link ILcd2DEditablePoint}, in which the result
   *                   is stored
   */
  public static void getLocation( int aX, int aY, int aWidth, int aHeight,
                                  double aRotation, double aParamX, double aParamY,
                                  ILcd2DEditablePoint aPointSFCT )
  {
    // With a rotation of exactly 0 the trigonometric calls are skipped, and sin 0 and cos 1 are
    // used exactly.
    double sin_rotation = 0;
    double cos_rotation = 1;
    if ( aRotation != 0 ) {
      sin_rotation = Math.sin( aRotation );
      cos_rotation = Math.cos( aRotation );
    }
    getLocation( aX, aY, aWidth, aHeight, sin_rotation, cos_rotation, aParamX, aParamY, aPointSFCT );
  }

  /**
   * Computes the location of a point on a rotated rectangle, using interpolation between the four
   * corner points of the rectangle.
   *
   * @param aX           the X-coordinate of the upper-left corner of the rectangle (before
   *                     rotation)
   * @param aY           the Y-coordinate of the upper-left corner of the rectangle (before
   *                     rotation)
   * @param aWidth       the width of the rectangle (before rotation); note that for a negative
   *                     width, the rectangle is reflected against a vertical line.
   * @param aHeight      the height of the rectangle (before rotation); note that for a negative
   *                     aHeight, the rectangle is reflected against an horizontal line.
   * @param aSinRotation the value of sin(rotation) where 'rotation' is expressed relative to the
   *                     zero angle of the rectangle
   * @param aCosRotation the value of cos(rotation) where 'rotation' is expressed relative to the
   *                     zero angle of the rectangle
   * @param aParamX      a relative X-coordinate along the horizontal axis of the rectangle, in the
   *                     range [0, 1] with 0 corresponding to the left side of the rectangle, and 1
   *                     corresponding to the right side. Note that this parameter effectively is
   *                     relative to the rotated rectangle's X-axis, not to the absolute X-axis of
   *                     the coordinate system.
   * @param aParamY      a relative Y-coordinate along the vertical axis of the rectangle, in the
   *                     range [0, 1] with 0 corresponding to the side through (aX, aY), and
   *                     1 corresponding to the opposite side.
   * @param aPointSFCT   an existing object of type {@link ILcd2DEditablePoint}, in which the result
   *                     is stored
   */
  public static void getLocation( int aX, int aY, int aWidth, int aHeight,
                                  double aSinRotation, double aCosRotation, double aParamX, double aParamY,
                                  ILcd2DEditablePoint aPointSFCT )
  {
    // Uses the same corner-plus-rotated-vectors formula as the Point variant, but keeps the double
    // result without rounding.
    double x = aX;
    double y = aY;
    x += aCosRotation * aParamX * aWidth;
    y += aSinRotation * aParamX * aWidth;
    x -= aSinRotation * aParamY * aHeight;
    y += aCosRotation * aParamY * aHeight;
    aPointSFCT.move2D( x, y );
  }

  /**
   * Computes the location of a point on a rotated rectangle, using interpolation between the four
   * corner points of the rectangle.
   *
   * @param aX           the X-coordinate of the upper-left corner of the rectangle (before
   *                     rotation)
   * @param aY           the Y-coordinate of the upper-left corner of the rectangle (before
   *                     rotation)
   * @param aWidth       the width of the rectangle (before rotation); note that for a negative
   *                     width, the rectangle is reflected against a vertical line.
   * @param aHeight      the height of the rectangle (before rotation); note that for a negative
   *                     aHeight, the rectangle is reflected against an horizontal line.
   * @param aSinRotation the value of sin(rotation) where 'rotation' is expressed relative to the
   *                     zero angle of the rectangle
   * @param aCosRotation the value of cos(rotation) where 'rotation' is expressed relative to the
   *                     zero angle of the rectangle
   * @param aParamX      a relative X-coordinate along the horizontal axis of the rectangle, in the
   *                     range [0, 1] with 0 corresponding to the left side of the rectangle, and 1
   *                     corresponding to the right side. Note that this parameter effectively is
   *                     relative to the rotated rectangle's X-axis, not to the absolute X-axis of
   *                     the coordinate system.
   * @param aParamY      a relative Y-coordinate along the vertical axis of the rectangle, in the
   *                     range [0, 1] with 0 corresponding to the side through (aX, aY), and
   *                     1 corresponding to the opposite side.
   * @param aPointSFCT   an existing object of type {@link ILcd2DEditablePoint}, in which the result
   *                     is stored
   */
  public static void getLocation( double aX, double aY, double aWidth, double aHeight,
                                  double aSinRotation, double aCosRotation, double aParamX, double aParamY,
                                  ILcd2DEditablePoint aPointSFCT )
  {
    // Uses the same arithmetic as the integer overload, but with double inputs, so no precision is
    // lost before the computation.
    double x = aX;
    double y = aY;
    x += aCosRotation * aParamX * aWidth;
    y += aSinRotation * aParamX * aWidth;
    x -= aSinRotation * aParamY * aHeight;
    y += aCosRotation * aParamY * aHeight;
    aPointSFCT.move2D( x, y );
  }

  /**
   * Computes the location of a point on a rotated rectangle, using interpolation between the four
   * corner points of the rectangle.
   *
   * @param aX           the X-coordinate of the upper-left corner of the rectangle (before
   *                     rotation)
   * @param aY           the Y-coordinate of the upper-left corner of the rectangle (before
   *                     rotation)
   * @param aWidth       the width of the rectangle (before rotation); note that for a negative
   *                     width, the rectangle is reflected against a vertical line.
   * @param aHeight      the height of the rectangle (before rotation); note that for a negative
   *                     aHeight, the rectangle is reflected against an horizontal line.
   * @param aSinRotation the value of sin(rotation) where 'rotation' is expressed relative to the
   *                     zero angle of the rectangle
   * @param aCosRotation the value of cos(rotation) where 'rotation' is expressed relative to the
   *                     zero angle of the rectangle
   * @param aParamX      a relative X-coordinate along the horizontal axis of the rectangle, in the
   *                     range [0, 1] with 0 corresponding to the left side of the rectangle, and 1
   *                     corresponding to the right side. Note that this parameter effectively is
   *                     relative to the rotated rectangle's X-axis, not to the absolute X-axis of
   *                     the coordinate system.
   * @param aParamY      a relative Y-coordinate along the vertical axis of the rectangle, in the
   *                     range [0, 1] with 0 corresponding to the side through (aX, aY), and
   *                     1 corresponding to the opposite side.
   * @param aPointSFCT   an existing object of type {@link ILcd2DEditablePoint}, in which the result
   *                     is stored
   */
  public static void getLocationPrecise( double aX, double aY, double aWidth, double aHeight,
                                         double aSinRotation, double aCosRotation, double aParamX, double aParamY,
                                         ILcd2DEditablePoint aPointSFCT )
  {
    // The parameters are updated in place as local copies; the caller's values are not affected.
    aX += aCosRotation * aParamX * aWidth;
    aY += aSinRotation * aParamX * aWidth;
    aX -= aSinRotation * aParamY * aHeight;
    aY += aCosRotation * aParamY * aHeight;
    aPointSFCT.move2D( aX, aY );
  }

  /**
   * Computes and stores the axis-aligned bounding box of the given rectangle, once it has been
   * rotated around its upper-left corner.
   *
   * @param aX         the X-coordinate of the upper-left corner of the rectangle.
   * @param aY         the Y-coordinate of the upper-left corner of the rectangle.
   * @param aWidth     the width of the rectangle.
   * @param aHeight    the height of the rectangle
   * @param aRotation  the rotation in radians of the rectangle
   * @param aBoundsSFCT an existing instance of {@link Rectangle} for storing the axis-aligned bounds
   */
  public static void getAxisAlignedBounds( int aX, int aY, int aWidth, int aHeight, double aRotation,
                                           Rectangle aBoundsSFCT )
  {
    // A rotation of exactly 0 returns the rectangle unchanged, and no trigonometry is used.
    if ( aRotation == 0 ) {
      //the bounding box of an axis-aligned rectangle is the rectangle itself
      aBoundsSFCT.setBounds( aX, aY, aWidth, aHeight );
    }
    else {
      double cos_angle = Math.cos( aRotation );
      double sin_angle = Math.sin( aRotation );
      getAxisAlignedBounds( aX, aY, aWidth, aHeight, sin_angle, cos_angle, aBoundsSFCT );
    }
  }

  /**
   * Computes and stores the axis-aligned bounding box of the given rectangle, once it has been
   * rotated around its upper-left corner.
   *
   * @param aX           the X-coordinate of the upper-left corner of the rectangle before rotation.
   * @param aY           the Y-coordinate of the upper-left corner of the rectangle before rotation.
   * @param aWidth       the width of the rectangle.
   * @param aHeight      the height of the rectangle
   * @param aSinRotation the sine of the rotation of the rectangle
   * @param aCosRotation the cosine of the rotation of the rectangle
   * @param aBoundsSFCT  an existing instance of {@link Rectangle} for storing the axis-aligned
   *                     bounds
   */
  public static void getAxisAlignedBounds( int aX, int aY, int aWidth, int aHeight,
                                           double aSinRotation, double aCosRotation, Rectangle aBoundsSFCT )
  {
    // This exact comparison only matches when the values come from a rotation of exactly 0.
    // Nearly-zero angles take the general path.
    if ( aCosRotation == 1 && aSinRotation == 0 ) {
      //special case: non-rotated rectangle
      aBoundsSFCT.setBounds( aX, aY, aWidth, aHeight );
      return;
    }

    // These are the rotated height vector (-sin, cos)·h and width vector (cos, sin)·w, taken
    // relative to the rotation corner.
    double upper_left_xr = -( double ) aHeight * aSinRotation;
    double upper_left_yr = aHeight * aCosRotation;
    double lower_right_xr = aWidth * aCosRotation;
    double lower_right_yr = aWidth * aSinRotation;

    // The bounds start as an empty rectangle at the rotation corner, which is itself one of the
    // four corners, and then grow to include the other three.
    aBoundsSFCT.setBounds( aX, aY, 0, 0 );
    aBoundsSFCT.add( aX + upper_left_xr, aY + upper_left_yr );
    // Example: with w = 10, h = 4 and rotation 90°, the corners are offset by (0,0), (-4,0),
    // (-4,10) and (0,10), so the bounds are (aX - 4, aY, 4, 10).
    aBoundsSFCT.add( aX + upper_left_xr + lower_right_xr, aY + upper_left_yr + lower_right_yr );
    aBoundsSFCT.add( aX + lower_right_xr, aY + lower_right_yr );
  }

  /**
   * Computes the axis-aligned bounding box of the given rectangle, once it has been rotated around
   * its upper-left corner.
   *
   * @param aRectangle  the rectangle to be rotated
   * @param aRotation   the rotation in radians of the rectangle
   * @param aBoundsSFCT an existing instance of {@link Rectangle2D} for storing the axis-aligned
   *                    bounds
   */
  public static void getAxisAlignedBounds( Rectangle2D aRectangle, double aRotation,
                                           Rectangle2D aBoundsSFCT )
  {
    // A rotation of exactly 0 copies the rectangle unchanged.
    if ( aRotation == 0 ) {
      //the bounding box of an axis-aligned rectangle is the rectangle itself
      aBoundsSFCT.setRect( aRectangle );
    }
    else {
      double cos_angle = Math.cos( aRotation );
      double sin_angle = Math.sin( aRotation );
      getAxisAlignedBounds( aRectangle, sin_angle, cos_angle, aBoundsSFCT );
    }
  }

  /**
   * Computes and stores the axis-aligned bounding box of the given rectangle, once it has been
   * rotated around its upper-left corner.
   *
   * @param aRectangle   the rectangle to be rotated
   * @param aSinRotation the sine of the rotation of the rectangle
   * @param aCosRotation the cosine of the rotation of the rectangle
   * @param aBoundsSFCT  an existing instance of {@link Rectangle2D} for storing the axis-aligned
   *                     bounds
   */
  public static void getAxisAlignedBounds( Rectangle2D aRectangle,
                                           double aSinRotation, double aCosRotation, Rectangle2D aBoundsSFCT )
  {
    // This exact comparison only matches when the values come from a rotation of exactly 0.
    // Nearly-zero angles take the general path.
    if ( aCosRotation == 1 && aSinRotation == 0 ) {
      //special case: non-rotated rectangle
      aBoundsSFCT.setRect( aRectangle );
      return;
    }

    double ulx = 0;
    double uly = aRectangle.getHeight();
    double lrx = aRectangle.getWidth();
    double lry = 0;
    double x = aRectangle.getX();
    double y = aRectangle.getY();

    // This is the general rotation (x cos - y sin, x sin + y cos). Because ulx and lry are 0, it
    // reduces to the same vectors as the other overloads.
    double upper_left_xr = ulx * aCosRotation - uly * aSinRotation;
    double upper_left_yr = ulx * aSinRotation + uly * aCosRotation;
    double lower_right_xr = lrx * aCosRotation - lry * aSinRotation;
    double lower_right_yr = lrx * aSinRotation + lry * aCosRotation;

    // The bounds are grown from the rotation corner to include the three rotated corners.
    aBoundsSFCT.setRect( x, y, 0, 0 );
    aBoundsSFCT.add( x + upper_left_xr, y + upper_left_yr );
    aBoundsSFCT.add( x + upper_left_xr + lower_right_xr, y + upper_left_yr + lower_right_yr );
    aBoundsSFCT.add( x + lower_right_xr, y + lower_right_yr );
  }

  /**
   * Computes and stores the axis-aligned bounding box of the given rectangle, once it has been
   * rotated around its upper-left corner.
   *
   * @param aX         the X-coordinate of the upper-left corner of the rectangle before rotation.
   * @param aY         the Y-coordinate of the upper-left corner of the rectangle before rotation.
   * @param aWidth     the width of the rectangle.
   * @param aHeight    the height of the rectangle
   * @param aRotation  the rotation in radians of the rectangle
   * @param aBoundsSFCT an existing instance of {@link Rectangle2D} for storing the axis-aligned
   *                   bounds
   */
  public static void getAxisAlignedBounds( double aX, double aY, double aWidth,
                                           double aHeight, double aRotation, Rectangle2D aBoundsSFCT )
  {
    // A rotation of exactly 0 stores the rectangle unchanged.
    if ( aRotation == 0 ) {
      //the bounding box of an axis-aligned rectangle is the rectangle itself
      aBoundsSFCT.setRect( aX, aY, aWidth, aHeight );
    }
    else {
      double cos_angle = Math.cos( aRotation );
      double sin_angle = Math.sin( aRotation );
      getAxisAlignedBounds( aX, aY, aWidth, aHeight, sin_angle,
                            cos_angle, aBoundsSFCT );
    }
  }

  /**
   * Computes and stores the axis-aligned bounding box of the given rectangle, once it has been
   * rotated around its upper-left corner.
   *
   * @param aX           the X-coordinate of the upper-left corner of the rectangle before rotation.
   * @param aY           the Y-coordinate of the upper-left corner of the rectangle before rotation.
   * @param aWidth       the width of the rectangle.
   * @param aHeight      the height of the rectangle
   * @param aSinRotation the sine of the rotation of the rectangle
   * @param aCosRotation the cosine of the rotation of the rectangle
   * @param aBoundsSFCT  an existing instance of {@link Rectangle2D} for storing the axis-aligned
   *                     bounds
   */
  public static void getAxisAlignedBounds( double aX, double aY, double aWidth,
                                           double aHeight, double aSinRotation, double aCosRotation,
                                           Rectangle2D aBoundsSFCT )
  {
    // This exact comparison only matches when the values come from a rotation of exactly 0.
    // Nearly-zero angles take the general path.
    if ( aCosRotation == 1 && aSinRotation == 0 ) {
      //special case: non-rotated rectangle
      aBoundsSFCT.setRect( aX, aY, aWidth, aHeight );
      return;
    }

    // These are the rotated height vector (-sin, cos)·h and width vector (cos, sin)·w, taken
    // relative to the rotation corner.
    double upper_left_xr = -aHeight * aSinRotation;
    double upper_left_yr = aHeight * aCosRotation;
    double lower_right_xr = aWidth * aCosRotation;
    double lower_right_yr = aWidth * aSinRotation;

    // The bounds start at the rotation corner and are extended with the other three rotated
    // corners.
    aBoundsSFCT.setRect( aX, aY, 0, 0 );
    aBoundsSFCT.add( aX + upper_left_xr, aY + upper_left_yr );
    aBoundsSFCT.add( aX + upper_left_xr + lower_right_xr, aY + upper_left_yr + lower_right_yr );
    aBoundsSFCT.add( aX + lower_right_xr, aY + lower_right_yr );
  }
}
