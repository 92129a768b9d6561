/*
 * Runs its own shape touch query and forwards each touched layer to a second collector, so both
 * gather results from the same pass.
 */
package com.luciad.internal.view.layerstyle;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.ShapedLayer;
import com.luciad.view.lightspeed.query.ShapeTouchCollector;

/**
 * A {@link ShapeTouchCollector} that delegates {@code touched} calls to another {@code ShapeTouchCollector}
 */
class DelegatingTouchHandler extends ShapeTouchCollector {
  final ShapeTouchCollector delegate;
  final LayerPainter owner;

  DelegatingTouchHandler(LayerPainter owner, TLspPaintRepresentationState prs, ILcdBounds bounds, double searchRadius, ShapeTouchCollector delegate) {
    super(prs, bounds, searchRadius);
    this.owner = owner;
    this.delegate = delegate;
  }

  /**
   * The delegate is called first and its return value is ignored; the caller gets only this
   * collector's own result.
   */
  @Override
  public boolean touched(ShapeStyledLayer layer) {
    delegate.touched(layer);
    return super.touched(layer);
  }

  /**
   * Same forwarding order as the styled-layer overload.
   */
  @Override
  public boolean touched(ShapedLayer layer) {
    delegate.touched(layer);
    return super.touched(layer);
  }
}
