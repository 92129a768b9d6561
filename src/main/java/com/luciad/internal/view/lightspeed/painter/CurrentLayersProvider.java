package com.luciad.internal.view.lightspeed.painter;

import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.util.Collection;

/**
 * Something, typically a painter, that knows the layers it currently works for. The task executor
 * uses it to name the layer of a failed asynchronous task to the view's paint exception handler.
 */
public interface CurrentLayersProvider {

  /**
   * @return the layers this object currently works for; empty when there are none
   */
  Collection<ILspInteractivePaintableLayer> getCurrentLayers();
}
