/*
 * Picks, for each shape, the discretizer of the domain object supplier that handles it, and lets
 * that discretizer fill the mesh. Lookup and caching sit in a synchronized method, so concurrent
 * discretize calls share one cache, while the discretization itself runs outside the lock. Shapes
 * without a supplier, and suppliers that return no discretizer, fall back to one shared
 * TLspShapeDiscretizer.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.ILspShapeDiscretizer;
import com.luciad.view.lightspeed.geometry.discretization.TLspDiscretizationException;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Discretizer of the drawing layers for one paint representation: an object is discretized by the
 * discretizer of the Lightspeed domain object supplier that handles it, or by a default
 * {@link TLspShapeDiscretizer} when that supplier has none (or no supplier handles it).
 */
class BodyShapeDiscretizer implements ILspShapeDiscretizer {

  private final TLspPaintRepresentation paintRepresentation;
  private final List<ALcyLspDomainObjectSupplier> domainObjectSuppliers;
  private final ILspShapeDiscretizer defaultDiscretizer = new TLspShapeDiscretizer();
  /**
   * The discretizer of each supplier, created once; suppliers without one map to the default.
   */
  private final Map<ALcyLspDomainObjectSupplier, ILspShapeDiscretizer> discretizerCache = new HashMap<ALcyLspDomainObjectSupplier, ILspShapeDiscretizer>();

  BodyShapeDiscretizer(TLspPaintRepresentation aPaintRepresentation, List<ALcyLspDomainObjectSupplier> aDomainObjectSuppliers) {
    paintRepresentation = aPaintRepresentation;
    domainObjectSuppliers = aDomainObjectSuppliers;
  }

  @Override
  public void discretizeSFCT(Object aShape, TLspShapeDiscretizationParameters aParameters, TLspContext aLspContext, ALspEditable3DMesh aEditableMesh) throws TLspDiscretizationException {
    // Exceptions from the chosen discretizer pass through unchanged.
    getDiscretizer(aShape).discretizeSFCT(aShape, aParameters, aLspContext, aEditableMesh);
  }

  private synchronized ILspShapeDiscretizer getDiscretizer(Object aShape) {
    ALcyLspDomainObjectSupplier supplier = PaintRepresentationStyler.findSupplier(aShape, domainObjectSuppliers);
    // Shapes that no supplier handles are not cached, so the supplier search repeats for each of
    // them.
    if (supplier == null) {
      return defaultDiscretizer;
    }
    ILspShapeDiscretizer discretizer = discretizerCache.get(supplier);
    if (discretizer == null) {
      discretizer = supplier.createShapeDiscretizer(paintRepresentation);
      // Storing the default for a supplier without its own discretizer means
      // createShapeDiscretizer is asked once per supplier, with no separate set as BodyEditor
      // keeps.
      if (discretizer == null) {
        discretizer = defaultDiscretizer;
      }
      discretizerCache.put(supplier, discretizer);
    }
    return discretizer;
  }
}
