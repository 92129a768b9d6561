/*
 * A WMTS map layer that supports neither selection nor editing. As a layer provider, it hands out
 * a fresh copy of itself made by the factory that created it. The copy shares the model and takes
 * over the visibility, and, when the painter provider is an image painter, the painter's display
 * settings as well.
 */
package com.luciad.lucy.addons.ogc.wmtsclient;

import com.luciad.internal.lucy.earth.terrain.LayerProvider;
import com.luciad.internal.lucy.map.IdentifiedLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.painter.ImagePainter;

class WmtsGXYLayer extends IdentifiedLayer implements LayerProvider {

  final TLcyWMTSGXYLayerFactory factory;

  WmtsGXYLayer(TLcyWMTSGXYLayerFactory aFactory, ILcdModel aModelContext, String aPrefix) {
    super(aModelContext, aPrefix);
    factory = aFactory;
    setSelectableSupported(false);
  }

  @Override
  public boolean isEditableSupported() {
    return false;
  }

  @Override
  public ILcdGXYLayer getViewLayer() {
    ILcdGXYLayer wmtsLayer = factory.createGXYLayer(getModel());
    wmtsLayer.setVisible(isVisible());
    // Painter settings are copied only when this layer's painter provider is an
    // ImagePainter. The new layer must then be an TLcdGXYLayer whose provider is also an
    // ImagePainter, or the casts fail.
    if (getGXYPainterProvider() instanceof ImagePainter) {
      // texturedPainter is this layer's painter and supplies the values; oldTexturePainter belongs
      // to the new layer and receives them.
      ImagePainter texturedPainter = (ImagePainter) getGXYPainterProvider();
      ImagePainter oldTexturePainter = (ImagePainter) ((TLcdGXYLayer) wmtsLayer).getGXYPainterProvider();
      oldTexturePainter.setOpacity(texturedPainter.getOpacity());
      oldTexturePainter.setBrightness(texturedPainter.getBrightness());
      oldTexturePainter.setContrast(texturedPainter.getContrast());
      oldTexturePainter.setPaintOutline(texturedPainter.isPaintOutline());
      oldTexturePainter.setOutlineColor(texturedPainter.getOutlineColor());
      oldTexturePainter.setStartResolutionFactor(texturedPainter.getStartResolutionFactor());
      oldTexturePainter.setStopResolutionFactor(texturedPainter.getStopResolutionFactor());
      oldTexturePainter.setForcePainting(texturedPainter.isForcePainting());
    }
    return wmtsLayer;
  }

}
