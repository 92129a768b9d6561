package com.luciad.view.vertical;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * <p>This interface defines the methods that define how the main/sub profiles and the profile points are painted
 * by the vertical view.
 */
public interface ILcdVVRenderer {

  /**
   * <p>Returns the dimension of the point icon. Useful in cases where the icon height/width
   * needs to be considered during painting.</p>
   *
   * @param aPointListIndex the index in the point list of the point for which the point icon dimension is queried.
   * @return the dimension of the point icon.
   */
  public Dimension getPointIconDimension(int aPointListIndex);

  /**
   * <p>This method is invoked each time a point is to be painted.</p>
   * <p>The point should be painted inside the given bounds in the <code>aUserBounds</code> parameter.</p>
   *
   * @param aGraphics       the Graphics in which the icon should be painted.
   * @param aVV             the <code>TLcdVVJPanel</code> for which this method is invoked.
   * @param aPointListIndex the index of the point to be painted.
   * @param aX              the horizontal screen coordinate of the point to be painted.
   * @param aUserBounds     the bounds to paint in.
   */
  public void paintPointIcon(Graphics aGraphics, TLcdVVJPanel aVV, int aPointListIndex, int aX, Rectangle aUserBounds);

  /**
   * <p> Returns the current rendering mode. The rendering mode determines how the main profile is rendered.
   *
   * @return The current rendering mode.
   */
  public int getRenderingMode();

  /**
   * <p>Draws a line to represent one segment of the main profile.</p>
   *
   * @param aGraphics     the Graphics in which the segment should be painted.
   * @param aVV           the <code>TLcdVVJPanel</code> for which this method is invoked.
   * @param aPaintState   the state of the profile segment that should be painted.
   * @param aSegmentIndex the index of the main profile segment.
   * @param aX1           the horizontal coordinate of the starting point of the segment.
   * @param aY1           the vertical coordinate of the starting point of the segment.
   * @param aX2           the horizontal coordinate of the ending point of the segment.
   * @param aY2           the vertical coordinate of the ending point of the segment.
   */
  public void drawProfileLine(Graphics aGraphics, TLcdVVJPanel aVV, final int aPaintState, final int aSegmentIndex, final int aX1, final int aY1, final int aX2, final int aY2);

  /**
   * <p>Prologue method for the sub profiles painting. It is invoked before the sub profiles are painted.
   *
   * @param aGraphics the Graphics in which the lines have to be painted.
   */
  public void subprofilesPaintPrologue(Graphics aGraphics);

  /**
   * <p>Epilogue method for the sub profiles painting. It is invoked after the sub profiles are painted.</p>
   *
   * @param aGraphics the Graphics in which the lines have to be painted.
   */
  public void subprofilesPaintEpilogue(Graphics aGraphics);

  /**
   * <p>Draws a single line of a sub-profile step.</p>
   *
   * @param aGraphics            the Graphics in which the lines have to be painted.
   * @param aVV                  the <code>TLcdVVJPanel</code> for which this method is invoked.
   * @param aState               the paint state of the line.
   * @param aRenderingMode       the rendering mode of the sub profile.
   * @param aSubProfileStepIndex the index of the sub profile step.
   * @param aSegmentIndex        the index of the segment.
   * @param aSubProfileIndex     the index of the sub profile.
   * @param aX1                  the x coordinate of the first point of the line. May lie off-screen.
   * @param aY1                  the y coordinate of the first point of the line. May lie off-screen.
   * @param aX2                  the x coordinate of the second point of the line. May lie off-screen.
   * @param aY2                  the y coordinate of the second point of the line. May lie off-screen.
   */
  public void drawSubProfileLine(final Graphics aGraphics, final TLcdVVJPanel aVV, final int aState, final int aRenderingMode, final int aSubProfileStepIndex,
                                 final int aSegmentIndex, final int aSubProfileIndex, final int aX1, final int aY1, final int aX2, final int aY2);

  /**
   * <p>Fills the polygon of a sub-profile step.</p>
   *
   * @param aGraphics            the Graphics in which the polygon has to be painted.
   * @param aVV                  the <code>TLcdVVJPanel</code> for which this method is invoked.
   * @param aState               the paint state of the step.
   * @param aRenderingMode       the rendering mode of the sub profile.
   * @param aSubProfileStepIndex the index of the sub profile step.
   * @param aSegmentIndex        the index of the segment.
   * @param aSubProfileIndex     the index of the sub profile.
   * @param aXArray              the x coordinates of the polygon to be painted
   * @param aYArray              the y coordinates of the polygon to be painted
   */
  public void fillSubProfileStepPolygon(final Graphics aGraphics, final TLcdVVJPanel aVV, final int aState, final int aRenderingMode, final int aSubProfileStepIndex,
                                        final int aSegmentIndex, final int aSubProfileIndex, final int[] aXArray, final int aYArray[]);

  /**
   * <p>Returns the rendering mode for the given sub-profile, <code>aProfileIndex</code>.</p>
   *
   * @param aProfileIndex an index of a sub-profile.
   * @return the rendering mode for sub profile <code>aProfileIndex</code>.
   */
  public int getSubProfileRenderingMode(int aProfileIndex) throws IndexOutOfBoundsException;


  /**
   * <p>Called for painting the label of a profile point.</p>
   *
   * @param g               the Graphics in which the label should be painted.
   * @param aVerticalView   the <code>TLcdVVJPanel</code> for which this method is invoked.
   * @param aPointListIndex the index in the point list of the individual point to be painted.
   * @param aXPos           the horizontal position for the label.
   * @param aY              the vertical position for the label.
   */
  public void paintPointLabel(Graphics g, TLcdVVJPanel aVerticalView, int aPointListIndex, int aXPos, int aY) throws IndexOutOfBoundsException;

  /**
   * <p>This method is called to paint the vertical cursor.</p>
   *
   * @param aGraphics         the Graphics in which the cursor has to be painted.
   * @param aVV               the <code>TLcdVVJPanel</code> for which this method is invoked.
   * @param aCurrentXPosition the horizontal display location of the vertical cursor.
   * @param aYOffset          the vertical offset of the cursor area.
   * @param aHeight           the height of the cursor area.
   * @param aLeftPointIndex   the index of the point left of the vertical cursor.
   * @param aRightPointIndex  the index of the point right of the vertical cursor.
   * @param aMouseY           the vertical mouse position.
   * @param aPercentage       the percentage of the vertical cursor.
   */
  public void paintVerticalCursor(Graphics aGraphics, TLcdVVJPanel aVV, int aCurrentXPosition, int aYOffset, int aHeight, int aLeftPointIndex, int aRightPointIndex, int aMouseY, double aPercentage);

  /**
   * <p>Paints a line parallel to the y-axis for a point.</p>
   *
   * @param aGraphics          the Graphics in which the line has to be painted.
   * @param aVV                the <code>TLcdVVJPanel</code> for which this method is invoked.
   * @param aPointListIndex    the index of the point.
   * @param aLeftmostXPosition the horizontal position of the line to be painted.
   * @param aUserBounds        the bounds to paint in.
   */
  public void paintYAxisParallelLine(final Graphics aGraphics, final TLcdVVJPanel aVV,
                                     final int aPointListIndex, final int aLeftmostXPosition,
                                     final Rectangle aUserBounds);
}
