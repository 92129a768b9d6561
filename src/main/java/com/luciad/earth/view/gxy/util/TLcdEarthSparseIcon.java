package com.luciad.earth.view.gxy.util;

import com.luciad.format.raster.ILcdParameterizedIcon;
import com.luciad.internal.format.raster.TLinSparseIcon;
import com.luciad.util.ILcdOriented;

import java.awt.Graphics;
import java.awt.Point;

/**
 * <p>A convenient {@link com.luciad.format.raster.ILcdParameterizedIcon} wrapper
 * that reduces the draw density of another icon while controlling its draw strength.</p>
 *
 * <p>The paint density can be configured with the delta values.</p>
 *
 * <p>This icon also implements the {@link ILcdOriented} interface.</p>
 */
public class TLcdEarthSparseIcon extends ALcdEarth2DVectorIcon implements ILcdOriented {

  /**
   * This wraps aDelegate; painting and sizing go through this object, which decides where the
   * delegate icon is drawn.
   */
  private final TLinSparseIcon fSparseIcon;

  /**
   * Creates a new instance based on a delegate icon.
   * @param aDelegate delegate icon to use
   * @param aType parameter interpretation
   * @param aDeltaX x spacing in # of pixels between effectively painted icons
   * @param aDeltaY y spacing in # of pixels between effectively painted icons
   * @param aMinimumStrength A minimum input strength to handle.
   * @param aMaximumStrength A maximum input strength to handle.
   */
  public TLcdEarthSparseIcon(ILcdParameterizedIcon aDelegate, ALcdEarth2DVectorIcon.Parameterization aType, int aDeltaX, int aDeltaY, double aMinimumStrength, double aMaximumStrength) {
    super(aType);
    // The delta and strength values are passed to the internal icon without validation; zero or
    // negative spacing and a minimum above the maximum are not rejected here.
    fSparseIcon = new TLinSparseIcon(aDelegate, aType.getDelegate(), aDeltaX, aDeltaY, aMinimumStrength, aMaximumStrength);
  }

  /**
   * Retrieves the x spacing between painted icons, in pixels
   *
   * @return Distance in pixels between icon draws
   */
  public int getDeltaX() {
    return fSparseIcon.getDeltaX();
  }

  /**
   * Sets the x spacing between painted icons, in pixels
   *
   * @param aDeltaX Distance in pixels between icon draws
   */
  public void setDeltaX(int aDeltaX) {
    // These setters change the internal icon directly, so the new spacing applies from the next
    // paint.
    fSparseIcon.setDeltaX(aDeltaX);
  }

  /**
   * Retrieves the y spacing between painted icons, in pixels
   *
   * @return Distance in pixels between icon draws
   */
  public int getDeltaY() {
    return fSparseIcon.getDeltaY();
  }

  /**
   * Sets the y spacing between painted icons, in pixels
   *
   * @param aDeltaY Distance in pixels between icon draws
   */
  public void setDeltaY(int aDeltaY) {
    fSparseIcon.setDeltaY(aDeltaY);
  }
  /**
   * Returns the minimum input strength to handle.
   *
   * @return the minimum strength.
   */
  public double getMinimumStrength() {
    return fSparseIcon.getMinimumStrength();
  }
  /**
   * Sets the minimum input strength to handle.
   *
   * @param aMinimumStrength the minimum strength.
   */
  public void setMinimumStrength(double aMinimumStrength) {
    // Only parameters whose strength lies within the minimum and maximum range are meant to be
    // handled; the filtering itself happens in the internal icon.
    fSparseIcon.setMinimumStrength(aMinimumStrength);
  }

  /**
   * Returns the maximum input strength to handle.
   *
   * @return the maximum strength.
   */
  public double getMaximumStrength() {
    return fSparseIcon.getMaximumStrength();
  }

  /**
   * Sets the maximum input strength to handle.
   *
   * @param aMaximumStrength  the maximum strength.
   */
  public void setMaximumStrength(double aMaximumStrength) {
    fSparseIcon.setMaximumStrength(aMaximumStrength);
  }

  public int getWidth(double[] aParameters) {
    return fSparseIcon.getWidth(aParameters);
  }

  public int getHeight(double[] aParameters) {
    return fSparseIcon.getHeight(aParameters);
  }

  public void paintIcon(Graphics aGraphics, int aX, int aY, double[] aParameters) {
    fSparseIcon.paintIcon(aGraphics, aX, aY, aParameters);
  }

  /**
   * Specifies the anchor point of this icon.
   *
   * @param aParameters an array of parameters for this icon
   * @param aPointSFCT  the anchor point itself.
   */
  @Override
  public void anchorPointSFCT(double[] aParameters, Point aPointSFCT) {
    // The anchor comes from the sparse wrapper, not from the base class implementation.
    fSparseIcon.anchorPointSFCT(aParameters, aPointSFCT);
  }

  @Override
  public double getOrientation() {
    // The orientation is whatever the internal sparse icon reports.
    return fSparseIcon.getOrientation();
  }
}
