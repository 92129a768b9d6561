/*
 * Wraps a shape's context and a given visibility matrix into a visibility coverage, so styling
 * tests need not compute one.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.shape.ILcdShape;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.view.TLcdDomainObjectContext;

/**
 * Makes coverages of the shape visibility add-on with a computed visibility, for the tests of the
 * Lightspeed format that paints them.
 */
public final class Coverages {

  private Coverages() {
  }

  /**
   * The context's domain object must be an ILcdShape or the cast throws ClassCastException. The
   * coverage uses above-ground altitude with null as its second argument, and the given matrix is
   * set on it after construction.
   */
  public static VisibilityCoverage computed(TLcdDomainObjectContext aShape, ILcdVisibilityMatrixView aVisibility) {
    VisibilityCoverage coverage = new VisibilityCoverage(aShape, null, (ILcdShape) aShape.getDomainObject(), TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL);
    coverage.setMatrixView(aVisibility);
    return coverage;
  }
}
