/*
 * Base for code that reacts to views and layers appearing and disappearing in the environment's
 * map components. The constructor stores the layer filter and schedules a MapComponentTracker
 * registration through invokeNowOrLater, so listening may start only after the constructor
 * returns. Subclasses implement the four callbacks and use accept to test layers against the
 * filter.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

public abstract class ViewChangeHandler {

  final LayerStateForwarder dispatcher = new LayerStateForwarder(this);

  final ILcdFilter<ILcdLayer> filter;

  public ViewChangeHandler(ILcyLucyEnv env, ILcdFilter<ILcdLayer> filter) {
    this.filter = filter;
    TLcdAWTUtil.invokeNowOrLater(new RegisterViewListenerTask(this, env));
  }

  protected final boolean accept(ILcdLayer layer) {
    return filter.accept(layer);
  }

  protected abstract void onViewAdded(ILcdLayer layer, ILcdLayered view);

  protected abstract void onViewRemoved(ILcdLayer layer, ILcdLayered view);

  protected abstract void onLayerAdded(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> lc);

  protected abstract void onLayerRemoved(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> lc);
}
