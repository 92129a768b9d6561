/*
 * Accepts a view only when it is non-null, its model passes the owner's modelFilter, and that
 * model is not a com.luciad.model.o instance.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.util.ILcdFilter;

/**
 * A filter for ASTERIX specific layers.
 */
class ModelViewFilter implements ILcdFilter<com.luciad.view.gxy.A> {
  final AsterixLayerContext owner;

  ModelViewFilter(AsterixLayerContext owner) {
    this.owner = owner;
  }

  @Override
  public boolean accept(Object o) {
    // The unchecked cast throws ClassCastException for any other object type. A null is cast
    // without error and then rejected by acceptView.
    return acceptView((com.luciad.view.gxy.A) o);
  }

  public boolean acceptView(com.luciad.view.gxy.A view) {
    return view != null &&
           owner.modelFilter.accept(view.getModel()) &&
           !(view.getModel() instanceof com.luciad.model.o);
  }
}
