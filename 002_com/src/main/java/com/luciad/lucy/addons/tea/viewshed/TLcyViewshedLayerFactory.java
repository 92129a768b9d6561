/*
 * Creates a ViewshedLayer for any model given, and every layer gets the add-on supplied to this
 * factory.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyViewshedLayerFactory implements ILcdGXYLayerFactory {
  private TLcyViewshedAddOn addOn;

  public TLcyViewshedLayerFactory(TLcyViewshedAddOn addOn) {
    this.addOn = addOn;
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYLayer createGXYLayer(com.luciad.model.ILcdModel aModel) {
    return new ViewshedLayer(addOn, aModel);
  }
}
