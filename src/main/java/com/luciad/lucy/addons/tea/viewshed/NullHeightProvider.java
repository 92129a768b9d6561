/*
 * Supplies no height data: every point reports NaN and the bounds are null; createHeightProvider
 * returns it when no model resolves to a height provider.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.height.ILcdHeightProvider;

/**
 * Height provider without any height data.
 */
class NullHeightProvider implements ILcdHeightProvider {
  @Override
  public double retrieveHeightAt(ILcdPoint aPoint) {
    return Double.NaN;
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }
}
