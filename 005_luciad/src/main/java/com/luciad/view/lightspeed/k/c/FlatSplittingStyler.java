package com.luciad.view.lightspeed.k.c;

import com.luciad.shape.b.H;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Builds an <code>SplittingStyler</code> that splits between flat objects and 3D objects
 */
public class FlatSplittingStyler extends SplittingStyler {

  /**
   * Constructs a new <code>FlatSplittingStyler</code>.
   *
   * @param otherwise styler that will be used for 3d objects
   * @param flat      styler that will be used for flat objects
   */
  public FlatSplittingStyler(Styler otherwise, Styler flat) {
    super(otherwise, flat);
  }

  @Override
  protected boolean matches(Object aObject, TLspContext aView) {
    // Flat only when both the minimum and maximum height are exactly zero, so a shape between -1
    // and 0 counts as 3D.
    if (aObject instanceof H) {
      double minZ = ((H) aObject).getMinimumZ();
      double maxZ = ((H) aObject).getMaximumZ();
      return minZ == 0.0 && maxZ == 0.0;
    } else if (aObject instanceof com.luciad.shape.ILcdPoint) {
      // These objects are always handed to the 3D styler.
      return false;
    } else if (aObject instanceof com.luciad.shape.h) {
      try {
        com.luciad.shape.i bounds = ((com.luciad.shape.h) aObject).getBounds();
        if (bounds == null) {
          return false;
        }
        double z = bounds.getLocation().getZ();
        double depth = bounds.getDepth();
        // Needs both a zero base height and zero depth; a box from z 0 with depth 5 is 3D.
        return z == 0.0 && depth == 0.0;
      } catch (Throwable e) {
        return false;
      }
    }
    return false;
  }
}
