/*
 * Creates a ViewshedLayer for each model it is given, passing along the viewshed add-on received
 * at construction.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Default viewshed layer factory for the Viewshed add-on.
 */
class TLcyViewshedLayerFactory implements ILcdGXYLayerFactory {

  private TLcyViewshedAddOn viewshedAddOn;

  public TLcyViewshedLayerFactory(TLcyViewshedAddOn aViewshedAddOn) {
    viewshedAddOn = aViewshedAddOn;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    return new ViewshedLayer(viewshedAddOn, aModel);
  }
}
