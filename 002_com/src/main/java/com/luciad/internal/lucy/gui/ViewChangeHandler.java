package com.luciad.internal.lucy.gui;

import com.luciad.gui.EventUtils;
import com.luciad.lucy.LucyEnv;
import com.luciad.lucy.map.MapComponent;
import com.luciad.util.ILcdFilter;
import com.luciad.view.Layer;
import com.luciad.view.LayerContainerView;
import com.luciad.view.MapView;

/**
 * Base for reacting to map views and layers. Subclasses use accept to apply the layer filter.
 */
public abstract class ViewChangeHandler {

  final LayerStateForwarder dispatcher = new LayerStateForwarder(this);

  /**
   * Must be non-null, because accept calls it directly.
   */
  final ILcdFilter<Layer> filter;

  public ViewChangeHandler(LucyEnv env, ILcdFilter<Layer> filter) {
    this.filter = filter;
    // Listener registration is handed to the event thread.
    EventUtils.runInEventThread(new RegisterViewListenerTask(this, env));
  }

  protected final boolean accept(Layer layer) {
    return filter.accept(layer);
  }

  protected abstract void onViewAdded(Layer layer, LayerContainerView view);

  protected abstract void onViewRemoved(Layer layer, LayerContainerView view);

  protected abstract void onLayerAdded(MapComponent<? extends MapView, ? extends Layer> lc);

  protected abstract void onLayerRemoved(MapComponent<? extends MapView, ? extends Layer> lc);
}
