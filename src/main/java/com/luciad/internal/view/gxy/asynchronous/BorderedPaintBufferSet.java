package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintListener;

import java.awt.Graphics;
import java.awt.Point;
import java.util.List;

/**
 * <p>
 * Decorator for a buffer set, that increases the size of the painted area by a border, so that some objects
 * drawn partially outside the view area will be drawn entirely inside the buffer.
 * </p>
 */
public class BorderedPaintBufferSet implements ILinGXYAsynchronousPaintBufferSet {

  private final ILinGXYAsynchronousPaintBufferSet bufferSet;
  private double borderFactor;

  /**
   * Constructs a bufferset with a default surplus border factor of 0.25.
   *
   * @param aBufferSet the delegate bufferset
   */
  public BorderedPaintBufferSet(ILinGXYAsynchronousPaintBufferSet aBufferSet) {
    this(aBufferSet, 0.25);
  }

  /**
   * Constructs a bufferset with the given surplus border factor.
   *
   * @param aBufferSet     the delegate bufferset
   * @param aBorderFactor  the fraction of the width and height added as border on each side.
   */
  public BorderedPaintBufferSet(ILinGXYAsynchronousPaintBufferSet aBufferSet, double aBorderFactor) {
    bufferSet = aBufferSet;
    borderFactor = aBorderFactor;
  }

  public void reset() {
    bufferSet.reset();
  }

  public int getModeCount() {
    return bufferSet.getModeCount();
  }

  public ILcdGXYView getAsynchronousView() {
    return bufferSet.getAsynchronousView();
  }

  public void applyViewState(TLinGXYViewState aViewState) {
    bufferSet.applyViewState(aViewState);
  }

  public ILinGXYAsynchronousPaintBufferSet getBufferSet() {
    return bufferSet;
  }

  public void paintFromBuffer(Graphics aGraphics, int aMode, ILcdGXYView aView) {
    bufferSet.paintFromBuffer(aGraphics, aMode, aView);
  }

  public void paintOnBuffer(TLinGXYViewState aViewState, int aMode, List aLayers) {
    // Paint modes with bit 0x10 or 0x20 set are passed through unchanged, without the border.
    if (((aMode & 0x10) != 0) || ((aMode & 0x20) != 0)) {
      // don't apply the bordered buffer approach to these paint modes
      bufferSet.paintOnBuffer(aViewState, aMode, aLayers);
    } else {
      // add border to the buffer size
      int borderWidth = (int) ((double) aViewState.getWidth() * borderFactor);
      // Each border is truncated to an int. For example, a width of 800 and a factor of 0.25 give
      // a border of 200, so the buffer is 1200 wide. The view origin moves by the same 200 pixels,
      // so the world still maps to the same spot, now inset by the border.
      int borderHeight = (int) ((double) aViewState.getHeight() * borderFactor);
      // paint on the larger buffer
      TLinGXYViewState viewState = new TLinGXYViewState(aViewState.getHeight() + 2 * borderHeight, aViewState.getWidth() + 2 * borderWidth, aViewState.getWorldOrigin(), new Point(aViewState.getViewOrigin().x + borderWidth, aViewState.getViewOrigin().y + borderHeight), aViewState.getRotation(), aViewState.getScaleX(), aViewState.getScaleY(), aViewState.getBackground(), aViewState.getDefaultPen(), aViewState.getXYWorldReference());
      bufferSet.paintOnBuffer(viewState, aMode, aLayers);
    }

  }

  public double getBorderFactor() {
    return borderFactor;
  }


  public void setBorderFactor(double aSurplusBorderFactor) {
    borderFactor = aSurplusBorderFactor;
  }

  public void resetAbort() {
    bufferSet.resetAbort();
  }

  public void abort() {
    bufferSet.abort();
  }

  public void addGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    bufferSet.addGXYAsynchronousPaintListener(aListener);
  }

  public void removeGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    bufferSet.removeGXYAsynchronousPaintListener(aListener);
  }

  public void destroy() {
    bufferSet.destroy();
  }
}
