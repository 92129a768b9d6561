package com.luciad.lucy.addons.drawing.lightspeed;

import java.util.ArrayList;
import java.util.List;

/**
 * Dynamic discretizer that performs discretization based on the paint
 * representation and shape type.
 */
final class CompositeDiscretizer implements com.luciad.view.lightspeed.geometry.discretization.LspShapeDiscretizer{
  /**
   * Kept in supplier order. Suppliers that return null for this representation are left out.
   */
  private final List<com.luciad.view.lightspeed.geometry.discretization.LspShapeDiscretizer> discretizers = new ArrayList<com.luciad.view.lightspeed.geometry.discretization.LspShapeDiscretizer>();
  private final com.luciad.view.lightspeed.geometry.discretization.LspShapeDiscretizer fallbackDiscretizer = new com.luciad.view.lightspeed.geometry.discretization.LspDefaultShapeDiscretizer();


  CompositeDiscretizer(com.luciad.view.lightspeed.layer.LspPaintRepresentation aPaintRepresentation, List<LspDomainObjectSupplier> aSuppliers) {

    for (LspDomainObjectSupplier supplier : aSuppliers) {
      com.luciad.view.lightspeed.geometry.discretization.LspShapeDiscretizer discretizer = supplier.createShapeDiscretizer(aPaintRepresentation);
      if (discretizer != null) {
        discretizers.add(discretizer);
      }
    }
  }

  @Override
  public void discretizeSFCT(Object aObject, com.luciad.view.lightspeed.geometry.discretization.LspDiscretizationHints aHints,
                             com.luciad.view.lightspeed.LspContext aRenderContext, com.luciad.view.lightspeed.geometry.discretization.LspDiscretizationOutput aOutput) throws com.luciad.view.lightspeed.geometry.discretization.LspDiscretizationException {
    boolean discretized = false;

    // Going through all the discretizers until we find one that succeeds in discretizing the object
    int discretizerCount = discretizers.size();
    // The first discretizer that returns without an exception wins, and later ones are not tried.
    // Output written by a failing discretizer before it threw is not cleared.
    for (int i = 0; i < discretizerCount && !discretized; ++i) {

      com.luciad.view.lightspeed.geometry.discretization.LspShapeDiscretizer discretizer = discretizers.get(i);
      try {
        discretizer.discretizeSFCT(aObject, aHints, aRenderContext, aOutput);
        discretized = true;
      } catch (com.luciad.view.lightspeed.geometry.discretization.LspDiscretizationException e) {
        // Ignore
      }
    }

    // If none of the discretizers was able to discretize the object, let the fallback discretizer handle it.
    if (!discretized) {
      // Runs when the list is empty or every discretizer threw. An exception from the fallback
      // propagates to the caller.
      fallbackDiscretizer.discretizeSFCT(aObject, aHints, aRenderContext, aOutput);
    }
  }
}
