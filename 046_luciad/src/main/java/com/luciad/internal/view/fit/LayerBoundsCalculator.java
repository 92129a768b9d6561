package com.luciad.internal.view.fit;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.BoundsTransformer;
import com.luciad.util.ElementFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.lock.ModelLock;
import com.luciad.util.lock.ModelLocks;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Enumeration;

/**
 * Calculates the bounds for a paint layer.
 */
class LayerBoundsCalculator {

  /**
   * Bounds accumulate in the view's world reference across queries until reset is called.
   */
  private ILspView view;
  ILcd3DEditableBounds bounds;

  /**
   * Matches a layer using a query. At the same time it keeps track of the bounds.
   * @param aLayer the layer to query
   * @return true is at least 1 element matched the query
   * @throws UnsupportedOperationException if the view layer does not support queries
   */
  public boolean queryElements(final ILspLayer aLayer) throws UnsupportedOperationException {
    ILcdModel model = aLayer.getModel();
    if (model == null) {
      return false;
    }

    if (!(aLayer instanceof ILspInteractivePaintableLayer)) {
      return false;
    }

    final TLspContext ref = new TLspContext(aLayer, view);
    boolean result = false;
    // The model lock is held for the whole enumeration, so elements are not changed while they are
    // queried.
    try (ModelLock lock = ModelLocks.lock(model)) {
      Enumeration elements = model.elements();
      while (elements.hasMoreElements()) {
        // The non-short-circuit OR queries every element, so bounds keep growing even after the
        // first match.
        result |= matchesElement((ILspInteractivePaintableLayer) aLayer, elements.nextElement(), ref);
      }
    }
    return result;
  }

  /**
   * Resets this bounds calculator.
   */
  public void reset() {
    bounds = null;
  }

  /**
   * Transforms the bounds computed during a call to {@link #queryElements(ILspLayer)}.
   * @param aDestinationReference the destination reference
   * @param aSourceReference the source reference
   * @return the bounds
   */
  public ILcd3DEditableBounds transformCachedBounds(ILcdModelReference aDestinationReference, ILcdModelReference aSourceReference) throws TLcdNoBoundsException {
    // Returns null when no extent was visited since the last reset.
    if (bounds == null) {
      return null;
    }


    ILcd3DEditableBounds outputBounds = BoundsFitter.createBoundsFor(aDestinationReference);
    BoundsTransformer transformer = new BoundsTransformer();
    try {
      transformer.setSourceReference(aSourceReference);
      transformer.setDestinationReference(aDestinationReference);
      transformer.transform(bounds, outputBounds);
      return outputBounds;
    } catch (IllegalArgumentException e) {
      throw new BoundsTransformException("Could not transform bounds to the destination reference", e);
    }
  }

  /**
   * Sets the view.
   * @param aLightspeedView2 the view
   */
  public void setView(ILspView aLightspeedView2) {
    view = aLightspeedView2;
  }

  /**
   * Returns whether the layer query produced a painted object. The query grows the calculator's
   * bounds as a side effect.
   */
  public boolean matchesElement(ILspInteractivePaintableLayer aLayer, Object aElement, TLspContext aRef) {
    // Verify that the element matches the filter
    if (aLayer instanceof ALspLayer) {
      ElementFilter elementFilter = ((ALspLayer) aLayer).getFilter();
      if (elementFilter != null && !elementFilter.accept(aElement)) {
        return false;
      }
    }

    // Put the object through the query for layer processing
    BoundsQuery query = new BoundsQuery(this, aElement, TLspPaintRepresentation.BODY);
    // The body representation is queried, so only body extents contribute to the bounds.
    Object result = aLayer.query(query, aRef);

    return result != null;
  }


}
