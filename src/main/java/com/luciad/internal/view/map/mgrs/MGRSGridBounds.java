package com.luciad.internal.view.map.mgrs;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

/**
 * Bounded object for the MGRS grid, spanning the whole world.
 */
public class MGRSGridBounds implements ILcdBounded {

  /**
   * Covers the whole world: lower-left corner (-180, -90), 360 degrees wide and 180 degrees high.
   */
  public static final TLcdLonLatBounds worldBounds = new TLcdLonLatBounds(-180, -90, 360, 180);

  @Override
  public ILcdBounds getBounds() {
    return worldBounds;
  }

  @Override
  public String toString(){
    // Fixed label, the same for every instance.
    return "MGRS grid";
  }
}
