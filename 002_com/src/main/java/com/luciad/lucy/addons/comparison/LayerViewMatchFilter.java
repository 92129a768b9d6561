/*
 * Filter that matches items from one layer in the view that sent a layered event;
 * LayeredStateListener uses it to remove those items.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.lucy.util.context.AbstractSymbolAdapter;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ModelContentTypeProviderWrapper;

class LayerViewMatchFilter implements ILcdFilter<AbstractSymbolAdapter> {

  final ILcdLayer layer;
  final ModelContentTypeProviderWrapper event;
  final LayeredStateListener listener;

  LayerViewMatchFilter(LayeredStateListener aListener, ILcdLayer aLayer, ModelContentTypeProviderWrapper aEvent) {
    listener = aListener;
    layer = aLayer;
    event = aEvent;
  }

  public boolean matchesLayerAndView(AbstractSymbolAdapter aItem) {
    // Both checks compare by identity, and the view is taken from the event's source.
    return aItem.getLayer() == layer && aItem.getView() == event.getSource();
  }

  @Override
  public boolean accept(Object aObj) {
    return matchesLayerAndView((AbstractSymbolAdapter) aObj);
  }
}
