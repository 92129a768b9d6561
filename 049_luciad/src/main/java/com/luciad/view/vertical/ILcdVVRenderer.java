package com.luciad.view.vertical;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * <p/>
 * Interface defining the methods used by a profile renderer implementation for rendering of profile
 * points, profile icons as well as profile lines and subprofile lines.
 */
public interface ILcdVVRenderer {
  // Values returned by a call to "getSubProfileRenderingMode"
  public static final int DEFAULT = 0x00;
  /**
   * Same value as DEFAULT, 0: a mode with no bits set draws nothing.
   */
  public static final int NO_PAINTING = DEFAULT;
  /**
   * Single-bit flags (0x01 to 0x10) that combine with OR and are tested with AND, so each value
   * must stay a distinct power of two.
   */
  public static final int TOP_LINE = 0x01;
  public static final int BOTTOM_LINE = 0x02;
  public static final int LEFT_LINE = 0x04;
  public static final int RIGHT_LINE = 0x08;
  /**
   * Requests filling independently of the outline bits.
   */
  public static final int FILLED = 0x10;
  /**
   * All four outline sides, 0x0F, without FILLED; OR in FILLED for both, giving 0x1F.
   */
  public static final int POLYGON = TOP_LINE | LEFT_LINE | RIGHT_LINE | BOTTOM_LINE;


  /**
   * <p/>
   * Returns the dimension of the icon of the given profile point.
   *
   * @param aPointIndex The index of the profile point to get the dimension of the icon.
   */
  public Dimension getPointIconDimension( int aPointIndex );

  /**
   * <p/>
   * Requests the <code>ILcdVVRenderer</code> to paint the profile point icon for the profile point
   * at the specified pixel location within the profile point icon dimension.
   *
   * @param aGraphics The graphics context in which to render the icon.
   * @param aVV The view to paint the icon on.
   * @param aProfilePointIndex The profile point index whose icon is to be painted.
   * @param aX The X pixel coordinate of the profile point.
   * @param aY The Y pixel coordinate of the profile point.
   * @param aBounds The bounds in which to paint the profile point icon.
   */
  public void paintPointIcon( Graphics aGraphics, TLcdVVJPanel aVV,
                              int aProfilePointIndex, int aX, int aY, Rectangle aBounds );

  /**
   * <p/>
   * Returns the mode used for rendering subprofile lines. Possible return values are
   * <code>DEFAULT</code>, which is an alias for <code>NO_PAINTING</code>, and bitwise OR
   * combinations of <code>TOP_LINE</code>, <code>BOTTOM_LINE</code>, <code>LEFT_LINE</code>,
   * <code>RIGHT_LINE</code> and <code>FILLED</code>.
   *
   * @return The mode for rendering subprofile lines.
   * @see #getSubProfileRenderingMode
   */
  public int getRenderingMode();

  /**
   * <p/>
   * Requests the <code>ILcdVVRenderer</code> to paint the profile point line that connects two
   * profile points at the specified pixel location.
   *
   * @param aGraphics The graphics context in which to render the profile line.
   * @param aVV The view to paint the line on.
   * @param aX1 X pixel coordinate of profile point 1.
   * @param aY1 Y pixel coordinate of profile point 1.
   * @param aX2 X pixel coordinate of the profile icon of point 1.
   * @param aY2 Y pixel coordinate of the profile icon of point 1.
   * @param aX3 X pixel coordinate of the profile icon of point 2.
   * @param aY3 Y pixel coordinate of the profile icon of point 2.
   */
  public void drawProfileLine( Graphics aGraphics, TLcdVVJPanel aVV,
                               int aX1, int aY1,
                               int aX2, int aY2,
                               int aX3, int aY3 );

  /**
   * <p/>
   * Draws the subprofile line. The sub-profile is described by giving two points that lie on its
   * bottom line and two points that lie on its top line.
   *
   * @param aGraphics The graphics context in which to render the line.
   * @param aVV The view to paint the line on.
   * @param aX1 The x coordinate of the top line left point.
   * @param aY1 The y coordinate of the top line left point.
   * @param aX2 The x coordinate of the top line right point.
   * @param aY2 The y coordinate of the top line right point.
   * @param aX3 The x coordinate of the bottom line right point.
   * @param aY3 The y coordinate of the bottom line right point.
   * @param aX4 The x coordinate of the bottom line left point.
   * @param aY4 The y coordinate of the bottom line left point.
   * @param aProfileX The x coordinate of the left profile.
   */
  public void drawSubProfileLine( Graphics aGraphics, TLcdVVJPanel aVV, int aX1, int aY1, int aX2, int aY2, int aX3, int aY3,
                                  int aX4, int aY4, int aProfileX );

  /**
   * <p/>
   * Fills the polygon of a subprofile step defined by the arguments.
   *
   * @param aGraphics The graphics context in which to fill the polygon.
   * @param aVV The view to paint the polygon on.
   * @param aXPoints The x coordinate array of the polygon.
   * @param aYPoints The y coordinate array of the polygon.
   */
  public void fillSubProfileStepPolygon( Graphics aGraphics, TLcdVVJPanel aVV, int aX, int aY, int aWidth, int aHeight, int aSubProfileIndex, int[] aXPoints, int[] aYPoints );

  /**
   * <p/>
   * Returns the mode used for rendering the specified subprofile line. Possible return values are
   * <code>DEFAULT</code>, which is an alias for <code>NO_PAINTING</code>, and bitwise OR
   * combinations of <code>TOP_LINE</code>, <code>BOTTOM_LINE</code>, <code>LEFT_LINE</code>,
   * <code>RIGHT_LINE</code> and <code>FILLED</code>.
   *
   * @return The mode for rendering the subprofile line.
   * @see #getRenderingMode
   */
  public int getSubProfileRenderingMode( int aSubProfileIndex ) throws IndexOutOfBoundsException;

  /**
   * <p/>
   * Requests the <code>ILcdVVRenderer</code> to paint the profile point label at the specified
   * pixel location.
   *
   * @param aGraphics The graphics context in which to render the profile point label.
   * @param aVV The view to paint the line on.
   * @param aPointIndex Point index whose label is painted
   * @param aX X pixel coordinate of the profile point icon.
   * @param aY Y pixel coordinate of the profile point icon
   */
  public void paintPointLabel( Graphics aGraphics, TLcdVVJPanel aVV, int aPointIndex, int aX, int aY ) throws IndexOutOfBoundsException;

  /**
   * <p/>
   * Requests the <code>ILcdVVRenderer</code> to paint the vertival cursor line at the specified
   * pixel location.
   *
   * @param aGraphics The graphics context in which to render the line.
   * @param aVV The view to paint the line on.
   * @param aX1 X pixel coordinate of profile point 1.
   * @param aY1 Y pixel coordinate of profile point 1.
   * @param aX2 X pixel coordinate of profile point 2.
   * @param aY2 Y pixel coordinate of profile point 2.
   * @param aX3 X pixel coordinate of intersection of line.
   * @param aY3 Y pixel coordinate of intersection of line.
   * @param aT relative position in line.
   */
  public void paintVerticalCursor( Graphics aGraphics, TLcdVVJPanel aVV, int aX1, int aY1, int aX2, int aY2, int aX3, int aY3, double aT );

  /**
   * <p/>
   * Paints a Y-axis parallel line on the profile.
   *
   * @param aX x-position
   */
  public void paintYAxisParallelLine( Graphics aGraphics, TLcdVVJPanel aVV, int aX, int aY, Rectangle aBounds );

  /**
   * <p/>
   * Called once, before starting to render the sub-profiles.
   */
  public void subprofilesPaintPrologue( Graphics aGraphics );

  /**
   * <p/>
   * Called once, after the sub-profiles are rendered.
   */
  public void subprofilesPaintEpilogue( Graphics aGraphics );
}
