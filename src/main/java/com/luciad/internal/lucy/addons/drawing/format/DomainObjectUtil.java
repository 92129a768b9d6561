package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.shape.NorthArrowPoint;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;

public abstract class DomainObjectUtil {

  /**
   * Checks whether the delegate shape of the given TLcySLDDomainObject is a {@link NorthArrowPoint}.
   */
  public static boolean hasDelegateShape(TLcySLDDomainObject aShape) {
    // Also false when there is no delegate shape, because instanceof is false for null.
    return aShape.getDelegateShape() instanceof NorthArrowPoint;
  }
}
