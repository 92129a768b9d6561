package com.luciad.internal.view.gxy.layerstate;

import com.luciad.internal.samples.common.view.ScaleUtils;
import com.luciad.internal.view.DeviceScale;
import com.luciad.internal.view.overlay.AccessorHolder;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.BoundsSource;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.RotatableGXYView;

import java.awt.Color;
import java.awt.Point;

/**
 * This object captures all the state relevant to painting a buffer
 * of a GXYView.
 */
public class PaintContext2 {

  private final Color background;
  private final GXYPen layered;
  private final int height;
  private final int width;
  private final ILcdPoint clipShape;
  private final BoundsSource renderHints;
  private final double originX;
  private final double originY;
  /**
   * Used by getScaledWidth and getScaledHeight and by applyTo, which passes it to setScale3.
   */
  private final double scale;
  private final int mask;
  private final Point offset;
  private final double rotation;
  private final boolean antiAliased;

  /**
   * Creates a <code>PaintContext2</code> by capturing the state of
   * a GXYView at the current point in time.
   *
   * @param aView the view.
   */
  public PaintContext2(ILcdGXYView aView) throws CloneNotSupportedException {
    // Visible area, center point, render context and reference are cloned, so the snapshot does
    // not hold the view's own instances; a CloneNotSupportedException from any of them reaches the
    // caller. A view that is not rotatable is recorded with rotation 0. The view's horizontal and
    // vertical scale fill the aOriginX and aOriginY slots, and the device scale of its graphics
    // fills aScale.
    this(
        aView.getHeight(),
        aView.getWidth(),
        (ILcdPoint) aView.getVisibleArea().clone(),
        (Point) aView.getCenterPoint().clone(),
        (aView instanceof RotatableGXYView) ? ((RotatableGXYView) aView).getRotation() : 0.,
        ScaleUtils.getHorizontalScale(aView),
        ScaleUtils.getVerticalScale(aView),
        DeviceScale.getScale(aView.getGraphics()),
        AccessorHolder.getAccessor().getMask(aView),
        aView.getBackground(),
        (GXYPen) aView.getRenderContext().clone(),
        (BoundsSource) aView.getReference().clone(),
        aView.isAntiAliased()
    );
  }

  /**
   * Creates a <code>PaintContext2</code> with the given state.
   *
   * @param aHeight     the height of the view.
   * @param aWidth      the width of the view.
   * @param aClipShape  the clip shape of the view.
   * @param aOffset     the offset of the view.
   * @param aRotation   the rotation of the view.
   * @param aOriginX    the x origin.
   * @param aOriginY    the y origin.
   * @param aScale      the scale.
   * @param aMask       the mask.
   * @param aBackground the background color
   * @param aLayered    the render context.
   */
  public PaintContext2(int aHeight, int aWidth, ILcdPoint aClipShape, Point aOffset, double aRotation,
                       double aOriginX, double aOriginY, double aScale, int aMask, Color aBackground,
                       GXYPen aLayered, BoundsSource aRenderHints, boolean aAntiAliased) {
    // Arguments are stored as given, so objects passed in stay shared with the caller;
    // BorderedPainter relies on this to reuse clip shape, render context and reference.
    height = aHeight;
    width = aWidth;
    clipShape = aClipShape;
    offset = aOffset;
    rotation = aRotation;
    originX = aOriginX;
    originY = aOriginY;
    scale = aScale;
    mask = aMask;
    background = aBackground;
    layered = aLayered;
    renderHints = aRenderHints;
    antiAliased = aAntiAliased;
  }

  /**
   * Returns the background color.
   *
   * @return the color.
   */
  public Color getBackground() {
    return background;
  }

  /**
   * Returns the render context captured from the view.
   *
   * @return the object.
   */
  public GXYPen getLayered() {
    return layered;
  }

  /**
   * Returns the height of the underlying view.
   *
   * @return the height.
   */
  public int getHeight() {
    return height;
  }

  /**
   * Returns the width of the underlying view.
   *
   * @return the width.
   */
  public int getWidth() {
    return width;
  }

  /**
   * Returns the height of the view multiplied by the scale.
   *
   * @return the height, scaled.
   */
  public int getScaledHeight() {
    // The result is truncated toward zero: height 101 at scale 1.5 gives 151, not 152.
    return (int) (height * scale);
  }

  /**
   * Returns the width of the view multiplied by the scale.
   *
   * @return the width, scaled.
   */
  public int getScaledWidth() {
    return (int) (width * scale);
  }

  /**
   * Returns the clip shape of the view.
   *
   * @return the clip shape.
   */
  public ILcdPoint getClipShape() {
    return clipShape;
  }

  /**
   * Returns the rendering hints.
   *
   * @return the hints.
   */
  public BoundsSource getRenderHints() {
    return renderHints;
  }

  /**
   * Returns the x origin.
   *
   * @return the x origin.
   */
  public double getOriginX() {
    return originX;
  }

  /**
   * Returns the y origin.
   *
   * @return the y origin.
   */
  public double getOriginY() {
    return originY;
  }

  /**
   * Returns the scale difference between the internal Graphics object and the one from the component.
   *
   * @return the scale difference.
   */
  public double getScale() {
    return scale;
  }

  /**
   * Returns the point defining the offset of the view.
   *
   * @return the offset
   */
  public Point getOffset() {
    return offset;
  }

  /**
   * Returns the rotation of the view.
   *
   * @return the rotation.
   */
  public double getRotation() {
    return rotation;
  }

  /**
   * Returns whether the control is currently anti-aliased or not.
   *
   * @return true if the control is currently anti-aliased, false otherwise.
   */
  public boolean isAntiAliased() {
    return antiAliased;
  }

  /**
   * Returns the mask.
   *
   * @return the mask.
   */
  public int getMask() {
    return mask;
  }

  /**
   * Apply this paint context to the given AsyncPaintView.
   *
   * @param aView the view to apply it to
   */
  public void applyTo(AsyncPaintView aView) {
    //apply state
    aView.setViewHeight(getHeight());
    aView.setViewWidth(getWidth());
    // The captured horizontal and vertical scale go back in through setScaleBetween, mirroring how
    // the first constructor filled the origin slots.
    aView.setScale3(scale);
    AccessorHolder.getAccessor().setMask(aView, mask);
    aView.setRenderContext(layered);
    aView.setScaleBetween(originX, originY, false, true);
    aView.setCenterPoint(offset);
    aView.setVisibleArea(clipShape);
    aView.setReference(renderHints);
    aView.setRotation(rotation);
    aView.setBackground(background);
    aView.setAntiAliased(antiAliased);
    // Pending layer events are applied last, after every captured value has been set on the view.
    aView.applyPendingEvents();
  }
}
