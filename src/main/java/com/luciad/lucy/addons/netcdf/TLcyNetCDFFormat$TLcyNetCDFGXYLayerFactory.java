/*
 * Builds the styled GXY layer for NetCDF models. Each call creates a new layer identified by the
 * format's short prefix and turns selection off. The layer gets a pen configured from the model
 * reference and the format properties, and a NetCDF painter provider for that model.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.gxy.TLcdNetCDFGXYPainterProvider;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

class TLcyNetCDFFormat$TLcyNetCDFGXYLayerFactory implements ILcdGXYLayerFactory {

  final TLcyNetCDFFormat fTFormat;

  TLcyNetCDFFormat$TLcyNetCDFGXYLayerFactory(TLcyNetCDFFormat aTLcyNetCDFFormat) {
    fTFormat = aTLcyNetCDFFormat;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModelContext) {
    IdentifiedGXYLayer layer = new IdentifiedGXYLayer(aModelContext, fTFormat.getShortPrefix());
    layer.setSelectable(false);
    layer.setSelectableSupported(false);
    // The pen is configured from the format's properties under its short prefix, so each layer
    // follows the current format settings when it is created.
    layer.setGXYPen(GXYPenFactory.createConfiguredPen(aModelContext.getModelReference(), fTFormat.getProperties(), fTFormat.getShortPrefix()));
    layer.setGXYPainterProvider(new TLcdNetCDFGXYPainterProvider(aModelContext));
    return layer;
  }
}
