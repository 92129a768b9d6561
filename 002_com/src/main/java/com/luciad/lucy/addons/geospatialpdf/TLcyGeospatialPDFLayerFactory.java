package com.luciad.lucy.addons.geospatialpdf;

import com.luciad.internal.lucy.addons.earth.layer.q;
import com.luciad.internal.lucy.map.ad;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Builds one non-selectable raster layer per model, using the prefix given at construction.
 */
class TLcyGeospatialPDFLayerFactory implements ILcdGXYLayerFactory {

  private final String prefix;

  TLcyGeospatialPDFLayerFactory(String aPrefix) {
    super();
    prefix = aPrefix;
  }

  /**
   * Creates the layer based on a PDF model context.
   */
  @Override
  public A createGXYLayer(ILcdModel aModel) {
    return createPdfGXYLayer(aModel);
  }

  /**
   * Creates a layer that paints a raster model.
   * The layer is not selectable.
   *
   * @param aModelContext a model context
   * @return a layer that paints a raster model
   */
  private A createPdfGXYLayer(ILcdModel aModelContext) {
    // The layer is keyed by the same short prefix as the format.
    ad result = new ad(aModelContext, prefix);
    result.setGXYPainterProvider(new q());
    // Selection is turned off and also reported as unsupported.
    result.setSelectable(false);
    result.setSelectableSupported(false);
    return result;
  }
}
