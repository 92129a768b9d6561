/*
 * Wraps a LabelPainter so that it only paints where BitReversalSampler selects the drawing
 * position. That choice depends on the icon's size and on the tile indices and view dimensions
 * held here. Because those values have setters, one instance can be retargeted between paints.
 * Size, anchor point and orientation are passed through to the delegate.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.LabelPainter;
import com.luciad.internal.util.BitReversalSampler;
import com.luciad.util.ILcdOriented;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Icon that delegates painting and dimensions to another icon, but only paints at selected positions.
 * Also delegates Oriented.
 */
public class RasterSymbolIcon extends ParameterizedIcon implements ILcdOriented {

  private final LabelPainter fDelegateIcon;
  /**
   * Tile indices and view size are passed on to the selection test; they are not used for drawing.
   */
  private int fTileX;
  private int fTileY;
  private double fViewWidth;
  private double fViewHeight;

  public RasterSymbolIcon(LabelPainter aDelegateIcon, GradientMode aMode,
                          int aTileX, int aTileY, double aViewWidth, double aViewHeight) {
    super(aMode);
    fDelegateIcon = aDelegateIcon;
    fTileX = aTileX;
    fTileY = aTileY;
    fViewWidth = aViewWidth;
    fViewHeight = aViewHeight;
  }

  public int getTileX() {
    return fTileX;
  }

  public void setTileX(int aTileX) {
    fTileX = aTileX;
  }

  public int getTileY() {
    return fTileY;
  }

  public void setTileY(int aTileY) {
    fTileY = aTileY;
  }

  public double getViewWidth() {
    return fViewWidth;
  }

  public void setViewWidth(double aViewWidth) {
    fViewWidth = aViewWidth;
  }

  public double getViewHeight() {
    return fViewHeight;
  }

  public void setViewHeight(double aViewHeight) {
    fViewHeight = aViewHeight;
  }

  @Override
  public int getWidth(double[] aLabelValues) {
    return fDelegateIcon.getWidth(aLabelValues);
  }

  @Override
  public int getHeight(double[] aLabelValues) {
    return fDelegateIcon.getHeight(aLabelValues);
  }

  @Override
  public void paintIcon(Graphics aGraphics, int aX, int aY, double[] aLabelValues) {
    // Paints nothing at positions the sampler rejects, which thins out the symbols.
    if (BitReversalSampler.isSelected(aX, aY, getSize(aLabelValues), fTileX, fTileY, fViewWidth, fViewHeight)) {
      fDelegateIcon.paintIcon(aGraphics, aX, aY, aLabelValues);
    }
  }

  @Override
  public void anchorPointSFCT(double[] aLabelValues, Point aPointSFCT) {
    fDelegateIcon.anchorPointSFCT(aLabelValues, aPointSFCT);
  }


  @Override
  public double getOrientation() {
    // Returns NaN when the delegate has no orientation of its own.
    ILcdOriented oriented = (fDelegateIcon instanceof ILcdOriented) ? (ILcdOriented) fDelegateIcon : null;
    return oriented != null ? oriented.getOrientation() : Double.NaN;
  }
}
