/*
 * Applies the layer's filter before the wrapped function: a rejected object is skipped and true is
 * returned, so visiting continues.
 */
package com.luciad.fusion.painter.style;

import com.luciad.util.Function;

class ModelFilterWrapper implements Function {
  final FusionVectorLayer owner;
  final Function delegate;

  ModelFilterWrapper(FusionVectorLayer owner, Function delegate) {
    this.owner = owner;
    this.delegate = delegate;
  }

  @Override
  public boolean applyOn(Object candidate) throws IllegalArgumentException {
    return !owner.filter.accept(candidate) || delegate.applyOn(candidate);
  }
}
