/*
 * Creates a ContourLayer for each model, passing along the add-on given at construction.
 * createGXYLayer delegates to createLayer, which callers can use directly to get the concrete
 * ContourLayer type.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * {@link ILcdGXYLayerFactory} for contour models.
 */
class TLcyContourLayerFactory implements ILcdGXYLayerFactory {
  private final TLcyContourAddOn contourAddOn;

  public TLcyContourLayerFactory(TLcyContourAddOn aContourAddOn) {
    contourAddOn = aContourAddOn;
  }

  public ContourLayer createLayer(ILcdModel aModel) {
    return new ContourLayer(contourAddOn, aModel);
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    return createLayer(aModel);
  }
}
