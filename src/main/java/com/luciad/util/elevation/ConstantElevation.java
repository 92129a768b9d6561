package com.luciad.util.elevation;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * Simple height provider that returns a constant value everywhere.
 */
public class ConstantElevation implements ElevationModel {

  private double fHeight;
  private ILcdBounds fBounds;

  /**
   * Creates a new constant elevation.
   *
   * @param aHeight The height to return.
   * @param aBounds The bounds returned by {@link #getBounds()}.
   */
  public ConstantElevation(double aHeight, ILcdBounds aBounds) {
    // The bounds are only reported; heightAt returns the height even outside them, and the bounds
    // may be null.
    fHeight = aHeight;
    fBounds = aBounds;
  }

  @Override
  public double heightAt(ILcdPoint aPointSFCT) {
    return fHeight;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }
}
