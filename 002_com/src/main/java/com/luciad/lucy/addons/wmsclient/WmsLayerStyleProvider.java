/*
 * Maps WMS layers to WmsLayerState items and copies a stored state onto another WMS layer. It
 * transfers the visibility and the painter settings understood by the matching plugins.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.WMSLayerWrapper;
import com.luciad.internal.lucy.addons.wmsclient.WmsPlugin;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

class WmsLayerStyleProvider implements LayerItemMapper {

  final WmsClientFormat format;

  WmsLayerStyleProvider(WmsClientFormat aFormat) {
    format = aFormat;
  }

  @Override
  public ILcyLayerStyle getItem(ILcdLayer aLayer) {
    // A new state is created for whatever layer is passed in; only hasItem checks the layer type.
    return new WmsLayerState(format, aLayer);
  }

  @Override
  public boolean hasItem(ILcdLayer aLayer) {
    return aLayer instanceof WMSLayerWrapper;
  }

  @Override
  public void attachItem(ILcyLayerStyle aItem, ILcdLayer aLayer) {
    // Both the stored state's layer and the target must be WMSLayerWrapper instances, or the casts
    // below throw ClassCastException.
    WmsLayerState state = (WmsLayerState) aItem;
    ILcdLayer lsrc = state.getLayer();

    aLayer.setVisible(lsrc.isVisible());

    // copying of settings
    ILcdGXYPainterProvider sourcePainterProvider = ((WMSLayerWrapper) lsrc).getGXYPainterProvider();
    ILcdGXYPainterProvider targetPainterProvider = ((WMSLayerWrapper) aLayer).getGXYPainterProvider();

    WmsPlugin sourcePlugin = format.findPlugin(sourcePainterProvider);
    WmsPlugin targetPlugin = format.findPlugin(targetPainterProvider);

    // Settings are copied only when plugins are found for both painter providers; otherwise only
    // the visibility is transferred.
    if (sourcePlugin != null && targetPlugin != null) {
      targetPlugin.applySettings(targetPainterProvider, sourcePlugin.getSettings(sourcePainterProvider));
    }
  }

  @Override
  public boolean detachItem(ILcyLayerStyle aItem, ILcdLayer aLayer) {
    // This only checks the types; nothing is removed from the layer.
    return aItem instanceof WmsLayerState && aLayer instanceof WMSLayerWrapper;
  }
}
