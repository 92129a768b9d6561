/*
 * Accepts only LayerContext objects that the context filter accepts and whose layer the layer
 * filter accepts; && short-circuits, so the cast and both filters run only after the instanceof
 * check passes.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.util.context.LayerContext;
import com.luciad.util.ILcdFilter;

public class FormatContextFilter implements ILcdFilter {

  private ILcdFilter contextFilter;
  private ILcdFilter layerFilter;

  public FormatContextFilter(ILcdFilter contextFilter, ILcdFilter layerFilter) {
    this.contextFilter = contextFilter;
    this.layerFilter = layerFilter;
  }

  @Override
  public boolean accept(Object obj) {
    return obj instanceof LayerContext &&
           contextFilter.accept(obj) &&
           layerFilter.accept(((LayerContext) obj).getLayer());

  }
}
