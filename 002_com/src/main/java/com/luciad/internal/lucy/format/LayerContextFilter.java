package com.luciad.internal.lucy.format;

import com.luciad.lucy.util.context.LayerContext;
import com.luciad.util.ObjectFilter;

/**
 * Accepts a LayerContext only when the context filter passes and its layer passes the layer
 * filter. Evaluation short-circuits, so non-contexts are rejected before the cast.
 */
public class LayerContextFilter implements ObjectFilter {
  private ObjectFilter contextFilter;
  private ObjectFilter layerFilter;

  public LayerContextFilter(ObjectFilter contextFilter, ObjectFilter layerFilter) {
    this.contextFilter = contextFilter;
    this.layerFilter = layerFilter;
  }

  @Override
  public boolean accept(Object object) {
    return object instanceof LayerContext && this.contextFilter.accept(object) && this.layerFilter.accept(((LayerContext)object).getLayer());
  }
}
