/*
 * Connects the query base class d to AbstractStyledLayer: touch queries go to the layer's
 * getTouchResult, which calls back into buildStyledGeometry, and pick queries through c use
 * buildStyledGeometry directly.
 */
package com.luciad.internal.view.cache;

import com.luciad.internal.lightspeed.view.layer.g;
import com.luciad.internal.view.query.d;
import com.luciad.internal.view.query.k;
import com.luciad.shape.b.ab;
import com.luciad.util.aL;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.i;

class StyledLayerHelper extends d {

  final AbstractStyledLayer layer;

  StyledLayerHelper(AbstractStyledLayer aLayer) {
    layer = aLayer;
  }

  @Override
  protected i a(k aCollector, Object aObject, S aState, com.luciad.view.lightspeed.TLspContext aPaintInfo) {
    return layer.getTouchResult(aCollector, aObject, aState, aPaintInfo);
  }

  /**
   * Fills the ab from aQuery.ejJ() with the object's bounds and stores the object and bounds in
   * the g from aQuery.ejK(); if addBounds throws aL, null is returned.
   */
  protected g buildStyledGeometry(k aQuery, Object aObject, S state, com.luciad.view.lightspeed.TLspContext paintInfo) {
    ab boundsResult = aQuery.ejJ();
    try {
      layer.addBounds(aObject, state, paintInfo, boundsResult);
      g bounds = aQuery.ejK();
      bounds.b(aObject, boundsResult);
      return bounds;
    } catch (aL aE) {
      return null;
    }
  }

  @Override
  protected com.luciad.view.lightspeed.layer.a_2 c(k aPickQuery, Object aObject, S aState, com.luciad.view.lightspeed.TLspContext aPaintInfo) {
    return buildStyledGeometry(aPickQuery, aObject, aState, aPaintInfo);
  }

}
