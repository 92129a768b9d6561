/*
 * Reference-counted binding of one labelling context: layer, paint representation, domain object,
 * painter and paint state, all compared by reference except the painter. acquire succeeds when the
 * scope is free or when every key matches, and each success increments the count. When the count
 * falls to zero, release clears the keys and drops the style cache manager. The manager is created
 * lazily on first request and can be replaced or shared through the setter.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.painter.label.LabelPainterBase;

class LabelPlacementScope {

  /**
   * Balanced by release(); the keys are meaningful only while it is positive.
   */
  private int refCount;

  // scope
  private Layer layer;
  private TLspPaintRepresentation representation;
  private Object domainObject;
  private LabelPainterBase parentResolver;
  private TLspPaintState paintState;

  // shared resources
  private ObjectStyleCacheManager styleCacheManager;

  /**
   * Only the call that brings the count to zero clears state, so earlier holders keep seeing the
   * same manager.
   */
  public void release() {
    --refCount;
    if (refCount == 0) {
      reset();
      this.layer = null;
      this.representation = null;
      this.domainObject = null;
      this.parentResolver = null;
      this.paintState = null;
    }
  }

  private void reset() {
    styleCacheManager = null;
  }

  /**
   * On a match the keys are rewritten with identical references, so only the count changes in
   * practice.
   */
  public boolean acquire(Layer layer, TLspPaintRepresentation representation, Object domainObject, LabelPainterBase parentResolver, TLspPaintState paintState) {
    boolean sameAsBefore = matches(layer, representation, domainObject, parentResolver, paintState);

    if (refCount == 0 || sameAsBefore) {
      this.layer = layer;
      this.representation = representation;
      this.domainObject = domainObject;
      this.parentResolver = parentResolver;
      this.paintState = paintState;
      ++refCount;
      return true;
    }

    return false;
  }

  private boolean matches(Layer layer, TLspPaintRepresentation representation, Object domainObject, LabelPainterBase parentResolver, TLspPaintState paintState) {
    return layer == this.layer &&
        representation == this.representation &&
        domainObject == this.domainObject &&
        LabelGeometry.isSamePainter(parentResolver, this.parentResolver) &&
        paintState == this.paintState;
  }

  /**
   * A null manager, whether after release or after setting null, is replaced by a fresh one here.
   */
  public ObjectStyleCacheManager getStyleCacheManager() {
    if (styleCacheManager == null) {
      styleCacheManager = new ObjectStyleCacheManager();
    }
    return styleCacheManager;
  }

  public void setStyleCacheManager(ObjectStyleCacheManager aStyleCacheManager) {
    styleCacheManager = aStyleCacheManager;
  }
}
