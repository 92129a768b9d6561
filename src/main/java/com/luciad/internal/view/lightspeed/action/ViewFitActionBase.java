package com.luciad.internal.view.lightspeed.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

/**
 * Base implementation for a fit action.
 */
public abstract class ViewFitActionBase {

  /**
   * The relative fit margin.
   */
  private double viewFitMargin = 0.05; // 5%

  /**
   * Returns the relative margin kept around fitted bounds: 0.05 widens them by 5% on each side.
   *
   * @return the relative fit margin
   */
  public double getFitMargin() {
    return viewFitMargin;
  }

  /**
   * Sets the relative margin kept around fitted bounds.
   *
   * @param aFitMargin the relative fit margin, 0.05 for 5% on each side
   */
  public void setFitMargin(double aFitMargin) {
    viewFitMargin = aFitMargin;
  }

  /**
   * Returns the given bounds widened by the fit margin on each side (in x and y).
   *
   * @param aBounds the bounds to fit
   * @return the bounds with the margin
   */
  protected ILcdBounds withFitMargin(ILcdBounds aBounds) {
    double marginX = aBounds.getWidth() * viewFitMargin;
    double marginY = aBounds.getHeight() * viewFitMargin;
    return new TLcdXYZBounds(aBounds.getLocation().getX() - marginX,
                             aBounds.getLocation().getY() - marginY,
                             aBounds.getLocation().getZ(),
                             aBounds.getWidth() + 2 * marginX,
                             aBounds.getHeight() + 2 * marginY,
                             aBounds.getDepth());
  }
}
