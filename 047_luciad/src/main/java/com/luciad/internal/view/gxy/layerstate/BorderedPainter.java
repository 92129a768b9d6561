package com.luciad.internal.view.gxy.layerstate;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.PaintStateListener;

import java.awt.Graphics;
import java.awt.Point;
import java.util.List;

/**
 * An implementation of {@link LayerPainter} that enlarges the rendering area.
 * This will enable content that gets clipped otherwise to be painted nonetheless.
 * <p>
 * The default border size is 25% in all directions.
 * The size can be customized with {@link #setBorderFactor(double)}.
 * </p>
 */
public class BorderedPainter implements LayerPainter {

  private final LayerPainter delegate;
  /**
   * Read on every paintLayers call, so a new factor takes effect on the next paint.
   */
  private double borderFactor;

  /**
   * Creates a new BorderedPainter.
   *
   * @param aDelegate the delegate painter
   */
  public BorderedPainter(LayerPainter aDelegate) {
    this(aDelegate, 0.25);
  }

  /**
   * Creates a new BorderedPainter.
   *
   * @param aDelegate     the delegate painter
   * @param aBorderFactor the border factor
   */
  public BorderedPainter(LayerPainter aDelegate, double aBorderFactor) {
    delegate = aDelegate;
    borderFactor = aBorderFactor;
  }

  /**
   * Apart from paintLayers, every call is passed straight to the delegate.
   */
  @Override
  public void reset() {
    delegate.reset();
  }

  @Override
  public int modeCount() {
    return delegate.modeCount();
  }

  @Override
  public ILcdGXYView getView() {
    return delegate.getView();
  }

  @Override
  public void bindState(PaintContext2 aState) {
    delegate.bindState(aState);
  }

  public LayerPainter getDelegate() {
    return delegate;
  }

  @Override
  public void paintBuffer(Graphics aGraphics, int aMode, ILcdGXYView aView) {
    delegate.paintBuffer(aGraphics, aMode, aView);
  }

  @Override
  public void paintLayers(PaintContext2 aPaintContext2, int aMode, List aInitialLayerQueue) {
    // Modes with bit 0x10 or 0x20 set get the context unchanged and no border.
    if ((aMode & 0x10) != 0 || (aMode & 0x20) != 0) {
      delegate.paintLayers(aPaintContext2, aMode, aInitialLayerQueue);
    } else {
      // Borders are truncated: a width of 801 at factor 0.25 gives 200 pixels per side, so the
      // enlarged area is 1201 wide.
      int horizBorder = (int) (aPaintContext2.getWidth() * borderFactor);
      int vertBorder = (int) (aPaintContext2.getHeight() * borderFactor);
      // Width and height grow by one border on each side, and the offset moves by one border so it
      // keeps its position relative to the original area. All other captured state is passed on
      // and shared with the incoming context.
      PaintContext2 context2 = new PaintContext2(
          aPaintContext2.getHeight() + 2 * vertBorder,
          aPaintContext2.getWidth() + 2 * horizBorder,
          aPaintContext2.getClipShape(),
          new Point(aPaintContext2.getOffset().x + horizBorder, aPaintContext2.getOffset().y + vertBorder),
          aPaintContext2.getRotation(),
          aPaintContext2.getOriginX(),
          aPaintContext2.getOriginY(),
          aPaintContext2.getScale(),
          aPaintContext2.getMask(),
          aPaintContext2.getBackground(),
          aPaintContext2.getLayered(),
          aPaintContext2.getRenderHints(),
          aPaintContext2.isAntiAliased()
      );
      delegate.paintLayers(context2, aMode, aInitialLayerQueue);
    }
  }

  /**
   * Returns the border size used.
   * The value is multiplied with the view size when enlarging the rendering area.
   *
   * @return the border factor
   */
  public double getBorderFactor() {
    return borderFactor;
  }

  /**
   * Sets the border size used.
   * The value is multiplied with the view size when enlarging the rendering area.
   * <p>
   * E.g. a factor of 0.25 will result in a 25% border on all sides.
   * </p>
   *
   * @param aBorderFactor the factor
   */
  public void setBorderFactor(double aBorderFactor) {
    borderFactor = aBorderFactor;
  }

  @Override
  public void resumePainting() {
    delegate.resumePainting();
  }

  @Override
  public void suspendPainting() {
    delegate.suspendPainting();
  }

  @Override
  public void addPaintListener(PaintStateListener aListener) {
    delegate.addPaintListener(aListener);
  }

  @Override
  public void removePaintListener(PaintStateListener aListener) {
    delegate.removePaintListener(aListener);
  }

  @Override
  public void destroy() {
    delegate.destroy();
  }
}
