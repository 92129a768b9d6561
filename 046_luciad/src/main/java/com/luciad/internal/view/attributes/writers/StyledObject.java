/*
 * Bundles what the attribute writers read about one object: the domain object, its render mesh,
 * its model and its style target provider. Bounds are computed on the first getShape call, with
 * the model locked, and cached for later calls.
 */
package com.luciad.internal.view.attributes.writers;

import com.luciad.model.ILcdModel;
import com.luciad.shape.DomainBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.locks.ModelLocks;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

/**
 * A domain object together with its geometry, its model and its style target provider.
 * The bounds of the object are computed lazily.
 */
public final class StyledObject {

  private final Object domainObject;
  private final ALspEditable3DMesh renderStyle;
  private ILcdBounds shape;
  private ILcdModel model;
  private ALspStyleTargetProvider styleTargetProvider;

  public StyledObject(Object domainObject, ALspEditable3DMesh renderStyle, ILcdModel model, ALspStyleTargetProvider styleTargetProvider) {
    this.domainObject = domainObject;
    this.renderStyle = renderStyle;
    this.model = model;
    this.styleTargetProvider = styleTargetProvider;
  }

  public Object getDomainObject() {
    return domainObject;
  }

  /**
   * Package-private, so only code in this package reads the mesh.
   */
  final ALspEditable3DMesh getRenderStyle() {
    return renderStyle;
  }

  public ILcdBounds getShape() {
    // A null result is not cached, so bounds that come back null are recomputed on every call.
    if (shape == null) {
      // try-with-resources releases the model lock even if the bounds computation throws.
      try (var ignored = ModelLocks.lock(model)) {
        shape = DomainBounds.fromDomainObject(domainObject);
      }
    }
    return shape;
  }

  public ALspStyleTargetProvider getStyleTargetProvider() {
    return styleTargetProvider;
  }
}
