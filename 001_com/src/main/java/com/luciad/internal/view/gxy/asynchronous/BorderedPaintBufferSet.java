/*
 * Wraps another paint buffer set and forwards each interface method to it unchanged, except
 * paintOnBuffer, which for most paint modes enlarges the view state by a border on every side
 * before delegating. The border on each side is the view width or height times the border factor,
 * so the original view area sits inside a larger buffer area. The factor can be changed at any
 * time and is read again on each paint.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintListener;

import java.awt.Graphics;
import java.awt.Point;
import java.util.List;

/**
 * Decorates a delegate ILinGXYAsynchronousPaintBufferSet by extending the view bounds with a border,
 * proportional to the view size, when painting on the buffers.
 */
public class BorderedPaintBufferSet implements ILinGXYAsynchronousPaintBufferSet {

  private final ILinGXYAsynchronousPaintBufferSet delegate;
  /**
   * Fraction of the view width and height added as a border on each side; not final, so
   * setBorderFactor affects the next paintOnBuffer call.
   */
  private double borderFactor;

  public BorderedPaintBufferSet(ILinGXYAsynchronousPaintBufferSet aBufferSet, double aBorderFactor) {
    delegate = aBufferSet;
    this.borderFactor = aBorderFactor;
  }

  @Override
  public void reset() {
    delegate.reset();
  }

  @Override
  public ILcdGXYView getAsynchronousView() {
    return delegate.getAsynchronousView();
  }

  @Override
  public void applyViewState(TLinGXYViewState aViewState) {
    delegate.applyViewState(aViewState);
  }

  @Override
  public void paintFromBuffer(Graphics aGraphics, int aMode, ILcdGXYView aView) {
    delegate.paintFromBuffer(aGraphics, aMode, aView);
  }

  @Override
  public void paintOnBuffer(TLinGXYViewState aViewState, int aMode, List aLayers) {
    // Paint modes with either of these bits set are painted without the extra border.
    if ((aMode & 0x10) != 0 || (aMode & 0x20) != 0) {
      delegate.paintOnBuffer(aViewState, aMode, aLayers);
    }
    else {
      // The cast truncates the border sizes toward zero. Example: an 800 by 600 state with factor
      // 0.1 gives borderWidth 80 and borderHeight 60, so the buffer state is 960 wide and 720
      // high.
      int borderWidth = (int) (aViewState.getWidth() * borderFactor);
      int borderHeight = (int) (aViewState.getHeight() * borderFactor);
      // The constructor takes height before width. Shifting the view origin by the border offsets
      // the original view area inside the larger buffer; every other setting is copied from the
      // given state.
      TLinGXYViewState viewState = new TLinGXYViewState(
          aViewState.getHeight() + borderHeight * 2,
          aViewState.getWidth() + borderWidth * 2,
          aViewState.getWorldOrigin(),
          new Point(aViewState.getViewOrigin().x + borderWidth, aViewState.getViewOrigin().y + borderHeight),
          aViewState.getRotation(),
          aViewState.getScaleX(),
          aViewState.getScaleY(),
          aViewState.getDensityFactor(),
          aViewState.getBackground(),
          aViewState.getDefaultPen(),
          aViewState.getXYWorldReference(),
          aViewState.isAntiAliased()
      );
      delegate.paintOnBuffer(viewState, aMode, aLayers);
    }
  }

  public double getBorderFactor() {
    return borderFactor;
  }

  public void setBorderFactor(double aSurplusBorderFactor) {
    this.borderFactor = aSurplusBorderFactor;
  }

  @Override
  public void resetAbort() {
    delegate.resetAbort();
  }

  @Override
  public void abort() {
    delegate.abort();
  }

  @Override
  public void addGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    delegate.addGXYAsynchronousPaintListener(aListener);
  }

  @Override
  public void removeGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    delegate.removeGXYAsynchronousPaintListener(aListener);
  }
}
