/*
 * Decorates an ILcdParameterizedIcon: size, anchor and orientation come straight from the
 * delegate, while paintIcon asks TLinSparseIconUtil.shouldDraw whether to forward the call. That
 * check gets the screen position, the strength the superclass reads from the parameters, the grid
 * spacing and the strength range. The spacing and range can be changed between paints through
 * their setters, and each paint reads their current values.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.ILcdParameterizedIcon;
import com.luciad.internal.util.TLinSparseIconUtil;
import com.luciad.util.ILcdOriented;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Wraps a parameterized icon and paints it at only part of the positions: on a grid of
 * deltaX by deltaY pixels, and the more often the stronger the vector is between the minimum and
 * the maximum strength.
 */
public class TLinSparseIcon extends ALin2DVectorIcon implements ILcdOriented {

  /**
   * Never replaced after construction; every size, anchor and orientation query goes to it.
   */
  private final ILcdParameterizedIcon delegate;
  private int deltaX;
  private int deltaY;
  private double minimumStrength;
  private double maximumStrength;

  public TLinSparseIcon(ILcdParameterizedIcon aDelegate, Parameterization aType, int aDeltaX, int aDeltaY, double aMinimumStrength, double aMaximumStrength) {
    super(aType);
    delegate = aDelegate;
    deltaX = aDeltaX;
    deltaY = aDeltaY;
    minimumStrength = aMinimumStrength;
    maximumStrength = aMaximumStrength;
  }

  public int getDeltaX() {
    return deltaX;
  }

  public void setDeltaX(int aDeltaX) {
    deltaX = aDeltaX;
  }

  public int getDeltaY() {
    return deltaY;
  }

  public void setDeltaY(int aDeltaY) {
    deltaY = aDeltaY;
  }

  public double getMinimumStrength() {
    return minimumStrength;
  }

  public void setMinimumStrength(double aMinimumStrength) {
    minimumStrength = aMinimumStrength;
  }

  public double getMaximumStrength() {
    return maximumStrength;
  }

  public void setMaximumStrength(double aMaximumStrength) {
    maximumStrength = aMaximumStrength;
  }

  /**
   * Sizes come from the delegate even at positions that are skipped, so layout does not depend on
   * whether the icon is drawn.
   */
  public int getWidth(double[] aParameters) {
    return delegate.getWidth(aParameters);
  }

  public int getHeight(double[] aParameters) {
    return delegate.getHeight(aParameters);
  }

  public void paintIcon(Graphics aGraphics, int aX, int aY, double[] aParameters) {
    if (TLinSparseIconUtil.shouldDraw(aX, aY, getStrength(aParameters), deltaX, deltaY, minimumStrength, maximumStrength)) {
      delegate.paintIcon(aGraphics, aX, aY, aParameters);
    }
  }

  @Override
  public void anchorPointSFCT(double[] aParameters, Point aPointSFCT) {
    // Delegating keeps the anchor of a drawn icon where the delegate itself would put it.
    delegate.anchorPointSFCT(aParameters, aPointSFCT);
  }

  /**
   * The orientation of the wrapped icon, or 0 if it has none.
   */
  public double getOrientation() {
    return delegate instanceof ILcdOriented ? ((ILcdOriented) delegate).getOrientation() : 0;
  }
}
