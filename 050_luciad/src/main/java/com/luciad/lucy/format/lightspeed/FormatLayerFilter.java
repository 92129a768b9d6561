/*
 * Filter that accepts only LayerContext objects whose layer the given format accepts; any other
 * object, including null, is rejected.
 */
package com.luciad.lucy.format.lightspeed;

class FormatLayerFilter implements com.luciad.util.ILcdFilter<Object> {

  final LspFormat format;

  FormatLayerFilter(LspFormat aFormat) {
    format = aFormat;
  }

  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof com.luciad.lucy.util.context.LayerContext && format.acceptsLayer((com.luciad.lucy.util.context.LayerContext) aObject);
  }

}
