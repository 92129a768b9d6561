/*
 * Creates a GXY layer for a Geospatial PDF model: an IdentifiedGXYLayer tagged with the given id,
 * painted through an EarthPainterProvider, with selection both turned off and marked unsupported.
 */
package com.luciad.lucy.addons.geospatialpdf;

import com.luciad.internal.lucy.addons.earth.layer.EarthPainterProvider;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyGeospatialPDFLayerFactory implements ILcdGXYLayerFactory {

  /**
   * The same id is given to every layer; the format passes its short prefix here.
   */
  private final String layerId;

  TLcyGeospatialPDFLayerFactory(String aLayerID) {
    layerId = aLayerID;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    return createConfiguredLayer(aModel);
  }

  private ILcdGXYLayer createConfiguredLayer(ILcdModel aModel) {
    IdentifiedGXYLayer layer = new IdentifiedGXYLayer(aModel, layerId);
    layer.setGXYPainterProvider(new EarthPainterProvider());
    layer.setSelectable(false);
    layer.setSelectableSupported(false);
    return layer;
  }

}
