package com.luciad.view.vertical;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * <p>This is the default implementation of the <code>ILcdVVRenderer</code> interface. It paints the main
 * profile with the color set by means of method
 * <code>setProfileColor(Color)</code>. The sub-profiles are painted with the color
 * set by means of method <code>setSubProfileColor(Color)</code>. The profile points are painted
 * with an icon, which can be set by means of method <code>setPointIcon(ILcdIcon)</code>.</p>
 *
 */
public class TLcdDefaultVVRenderer implements ILcdVVRenderer {

  /**
   * Every method of this class delegates to this single instance, so all settings and painting
   * state live there, shared across every panel this renderer is used by.
   */
  private final TLcdDefaultVVRendererJ2D j2dRenderer = new TLcdDefaultVVRendererJ2D();

  /**
   * Creates a new instance of this class.
   */
  public TLcdDefaultVVRenderer() {
    // The constructor applies the defaults through the public setters, so defaults and later
    // changes reach the delegate the same way.
    setProfileColor(Color.blue);
    setSubProfileColor(Color.yellow);
    setVerticalCursorColor(Color.black);

    // Mode values are passed through unchanged; their meaning is defined by the delegate and
    // TLcdVVJPanel.
    setMainProfileRenderingMode(1);
    setSubProfileRenderingMode(15);

    // The default point icon is a TLcdSymbol built with argument 1; setPointIcon replaces it.
    setPointIcon(new TLcdSymbol(1));
  }

  /**
   * <p>Sets the color used to paint the vertical cursor.</p>
   *
   * @param aColor The color used for painting the vertical cursor. Default is <code>Color.black</code>.
   */
  public void setVerticalCursorColor(Color aColor) {
    j2dRenderer.setVerticalCursorPaint(aColor);
  }

  /**
   * <p>Paints the point icon inside the given bounds in the <code>aUserBounds</code> parameter.</p>
   */
  @Override
  public void paintPointIcon(Graphics aGraphics, TLcdVVJPanel aVV, int aPointListIndex, int aX, Rectangle aUserBounds) {
    // Painting is forwarded with the same arguments; any clipping to aUserBounds is up to the
    // delegate.
    j2dRenderer.paintPointIcon(aGraphics, aVV, aPointListIndex, aX, aUserBounds);
  }

  /**
   * <p>Sets the color used to paint the main profile.</p>
   *
   * @param aColor The color used for painting the main profile. Default is <code>Color.blue</code>.
   * @see #setSubProfileColor(Color)
   */
  public void setProfileColor(Color aColor) {
    j2dRenderer.setProfilePaint(aColor);
  }

  /**
   * <p>Sets the color used to paint the sub-profiles.</p>
   *
   * @param aColor The color used for painting the sub-profiles. Default is <code>Color.yellow</code>.
   * @see #setProfileColor(Color)
   */
  public void setSubProfileColor(Color aColor) {
    j2dRenderer.setSubProfilePaint(aColor);
  }

  /**
   * <p>Sets the icon used to paint the main profile points.</p>
   * <p>By default a <code>TLcdSymbol</code> instance is used.</p>
   *
   * @param aIcon the icon to be used to paint the points of the main profile.
   */
  public void setPointIcon(ILcdIcon aIcon) {
    j2dRenderer.setPointIcon(aIcon);
  }

  /**
   * Sets the rendering mode of the main profile.
   *
   * @param aMode the main profile rendering mode.
   * @see TLcdVVJPanel
   */
  public void setMainProfileRenderingMode(int aMode) {
    j2dRenderer.setMainProfileRenderingMode(aMode);
  }

  /**
   * Sets the rendering mode of the sub profiles.
   *
   * @param aMode the sub profiles rendering mode.
   * @see TLcdVVJPanel
   */
  public void setSubProfileRenderingMode(int aMode) {
    j2dRenderer.setSubProfileRenderingMode(aMode);
  }

  /**
   * Returns the rendering mode.
   *
   * @return the rendering mode.
   * @see ILcdVVRenderer#getRenderingMode()
   * @see #setMainProfileRenderingMode(int)
   */
  @Override
  public int getRenderingMode() {
    return j2dRenderer.getRenderingMode();
  }


  /**
   * Returns the rendering mode for a particular sub profile.
   *
   * @param aProfileListIndex the index of the sub profile.
   * @return the rendering mode.
   * @see ILcdVVRenderer#getRenderingMode()
   */
  @Override
  public int getSubProfileRenderingMode(int aProfileListIndex) {
    // Index checking is left to the delegate, matching the IndexOutOfBoundsException declared by
    // the interface.
    return j2dRenderer.getSubProfileRenderingMode(aProfileListIndex);
  }

  @Override
  public Dimension getPointIconDimension(int aIndex) {
    return j2dRenderer.getPointIconDimension(aIndex);
  }

  /**
   * Ends the sub-profile rendering sequence.
   *
   * @param aGraphics the Graphics in which the segment should be painted.
   * @see ILcdVVRenderer#subprofilesPaintEpilogue(Graphics)
   * @see TLcdDefaultVVRendererJ2D
   */
  @Override
  public void subprofilesPaintEpilogue(Graphics aGraphics) {
    // Must pair with subprofilesPaintPrologue on the same delegate, since both calls go to the one
    // shared instance.
    j2dRenderer.subprofilesPaintEpilogue(aGraphics);
  }

  /**
   * Starts the sub-profile rendering sequence.
   *
   * @param aGraphics the Graphics in which the segment should be painted.
   * @see ILcdVVRenderer#subprofilesPaintPrologue(Graphics)
   * @see TLcdDefaultVVRendererJ2D
   */
  @Override
  public void subprofilesPaintPrologue(Graphics aGraphics) {
    // Called before any sub-profile line or polygon is drawn; the delegate may set up state used
    // until the epilogue.
    j2dRenderer.subprofilesPaintPrologue(aGraphics);
  }

  /**
   * Draws the profile line segment with the profile color.
   *
   * @param aGraphics     the Graphics in which the segment should be painted.
   * @param aPaintMode    the paint state of the segment.
   * @param aSegmentIndex the index of the segment to paint.
   * @param aX1           the horizontal coordinate of the starting point of the segment.
   * @param aY1           the vertical coordinate of the starting point of the segment.
   * @param aX2           the horizontal coordinate of the ending point of the segment.
   * @param aY2           the vertical coordinate of the ending point of the segment.
   * @see ILcdVVRenderer#drawProfileLine
   * @see #setProfileColor(Color)
   */
  @Override
  public void drawProfileLine(Graphics aGraphics, TLcdVVJPanel aVV, int aPaintMode, final int aSegmentIndex, final int aX1, final int aY1, final int aX2, final int aY2) {
    j2dRenderer.drawProfileLine(aGraphics, aVV, aPaintMode, aSegmentIndex, aX1, aY1, aX2, aY2);
  }

  /**
   * <p>Paints a line parallel to the y-axis for a point.</p>
   *
   * @param aGraphics          the Graphics in which the line has to be painted.
   * @param aVV                the <code>TLcdVVJPanel</code> for which this method is invoked.
   * @param aPointListIndex    the index of the point.
   * @param aLeftmostXPosition the horizontal position of the line to be painted.
   * @param aUserBounds        the bounds to paint in.
   */
  @Override
  public void paintYAxisParallelLine(final Graphics aGraphics, final TLcdVVJPanel aVV,
                                     final int aPointListIndex, final int aLeftmostXPosition,
                                     final Rectangle aUserBounds) {
    j2dRenderer.paintYAxisParallelLine(aGraphics, aVV, aPointListIndex, aLeftmostXPosition, aUserBounds);
  }

  /**
   * Draws the sub profile line segment with the sub-profile color.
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
   * @see #setSubProfileColor(Color)
   */
  @Override
  public void drawSubProfileLine(final Graphics aGraphics, final TLcdVVJPanel aVV, final int aState, final int aRenderingMode,
                                 final int aSubProfileStepIndex, final int aSegmentIndex, final int aSubProfileIndex,
                                 final int aX1, final int aY1, final int aX2,
                                 final int aY2) {

    // Coordinates may lie off-screen and are passed on without clipping.
    j2dRenderer.drawSubProfileLine(aGraphics, aVV, aState, aRenderingMode, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex,
                                   aX1, aY1, aX2,
                                   aY2);
  }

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
   * @param aXArray              the x coordinates of the polygon
   * @param aYArray              the y coordinates of the polygon
   */
  @Override
  public void fillSubProfileStepPolygon(final Graphics aGraphics, final TLcdVVJPanel aVV, final int aState, final int aRenderingMode,
                                        final int aSubProfileStepIndex, final int aSegmentIndex, final int aSubProfileIndex,
                                        final int[] aXArray,
                                        final int aYArray[]) {

    // The x and y arrays are handed over as given; they are expected to have matching lengths.
    j2dRenderer.fillSubProfileStepPolygon(aGraphics, aVV, aState, aRenderingMode, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, aXArray,
                                          aYArray);
  }

  @Override
  public void paintPointLabel(Graphics g, TLcdVVJPanel aVerticalView, int aPointListIndex, int aXPos, int aY) {
    // The label position and index are forwarded unchanged; an invalid index fails inside the
    // delegate.
    j2dRenderer.paintPointLabel(g, aVerticalView, aPointListIndex, aXPos, aY);
  }

  @Override
  public void paintVerticalCursor(Graphics aGraphics, TLcdVVJPanel aVV, int aCurrentXPosition, int aYOffset, int aHeight, int aLeftPointIndex, int aRightPointIndex, int aMouseY, double aPercentage) {
    // The cursor color set through setVerticalCursorColor is applied by the delegate here.
    j2dRenderer.paintVerticalCursor(aGraphics, aVV, aCurrentXPosition, aYOffset, aHeight, aLeftPointIndex, aRightPointIndex, aMouseY, aPercentage);
  }
}
