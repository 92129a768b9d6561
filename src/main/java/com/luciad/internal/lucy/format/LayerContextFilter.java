/*
 * Accepts an object only if it is a LayerContext, the context filter accepts it and the layer
 * filter accepts its layer; each check runs only when the earlier ones pass, so neither inner
 * filter sees a non-context.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.util.context.LayerContext;
import com.luciad.util.ILcdFilter;

public class LayerContextFilter implements ILcdFilter {
  private ILcdFilter contextFilter;
  private ILcdFilter layerFilter;

  public LayerContextFilter(ILcdFilter contextFilter, ILcdFilter layerFilter) {
    this.contextFilter = contextFilter;
    this.layerFilter = layerFilter;
  }

  @Override
  public boolean accept(Object object) {
    return object instanceof LayerContext && this.contextFilter.accept(object) && this.layerFilter.accept(((LayerContext)object).getLayer());
  }
}
