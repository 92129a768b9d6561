/*
 * Gathers objects for its own selection query and also forwards each added object to a second
 * collector.
 */
package com.luciad.internal.view.layerstyle;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.query.ObjectCollector;

/**
 * An {@link ObjectCollector} that delegates {@link #add(Object)} calls to another {@code ObjectCollector}
 */
class DelegatingSelectionHandler extends ObjectCollector {
  final ObjectCollector delegate;
  final LayerPainter owner;

  DelegatingSelectionHandler(LayerPainter owner, TLspPaintRepresentationState prs, ILcdBounds bounds, ObjectCollector delegate) {
    super(prs, bounds);
    this.owner = owner;
    this.delegate = delegate;
  }

  /**
   * The delegate receives the object first; its return value is discarded, and the result of this
   * collector's own add is returned.
   */
  @Override
  public boolean add(Object o) {
    delegate.add(o);
    return super.add(o);
  }
}
