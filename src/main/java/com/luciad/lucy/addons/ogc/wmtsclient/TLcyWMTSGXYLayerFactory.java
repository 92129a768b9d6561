/*
 * Builds GXY layers for WMTS models. Each layer is a WMTSLayer that cannot be selected or edited,
 * gets a 3D map icon and a painter that draws images with bilinear interpolation. Because
 * WMTSLayer is also a GXYLayerProvider, it can hand out a fresh copy built by this same factory,
 * carrying over its visibility and image painter settings. The painter switches the graphics
 * interpolation hint only for the duration of each paint call.
 */
package com.luciad.lucy.addons.ogc.wmtsclient;

import com.luciad.internal.lucy.addons.wmts.WmtsClients;
import com.luciad.internal.lucy.earth.terrain.GXYLayerProvider;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class TLcyWMTSGXYLayerFactory implements ILcdGXYLayerFactory {
  /**
   * Used as the ID of every layer this factory creates.
   */
  private final String layerId;

  public TLcyWMTSGXYLayerFactory(String aLayerID) {
    layerId = aLayerID;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    TLcdGXYLayer layer = new WMTSLayer(aModel, layerId);
    // Selection is switched off here, and WMTSLayer also marks it as unsupported.
    layer.setSelectable(false);
    layer.setGXYPainterProvider(createPainterProvider());
    layer.setIcon(WmtsClients.createMap3DIcon());
    return layer;
  }

  private ILcdGXYPainterProvider createPainterProvider() {
    // A new painter on each call, so every layer, including copies made by getGXYLayer, has its
    // own painter to configure.
    return new BilinearImagePainter();
  }

  private class WMTSLayer extends IdentifiedGXYLayer implements GXYLayerProvider {

    WMTSLayer(ILcdModel aModel, String aID) {
      super(aModel, aID);
      setSelectableSupported(false);
    }

    @Override
    public boolean isEditableSupported() {
      return false;  //An image can't be edited.
    }

    /**
     * Builds a fresh layer through the outer factory on each call instead of returning this layer,
     * then carries over visibility and, when this layer's painter is a TLcdGXYImagePainter, its
     * image settings.
     */
    @Override
    public ILcdGXYLayer getGXYLayer() {
      ILcdGXYLayer layer = createGXYLayer(getModel());
      layer.setVisible(isVisible());
      // Copies the TLcdGXYImagePainter parameters from this layer's painter provider
      // to the painter provider of the layer copy
      if(getGXYPainterProvider() instanceof TLcdGXYImagePainter) {
        TLcdGXYImagePainter painterOrig = (TLcdGXYImagePainter) getGXYPainterProvider();
        // The cast to TLcdGXYLayer holds because createGXYLayer always returns a WMTSLayer.
        TLcdGXYImagePainter painterClone = (TLcdGXYImagePainter) ((TLcdGXYLayer) layer).getGXYPainterProvider();
        painterClone.setOpacity(painterOrig.getOpacity());
        painterClone.setBrightness(painterOrig.getBrightness());
        painterClone.setContrast(painterOrig.getContrast());
        painterClone.setPaintOutline(painterOrig.isPaintOutline());
        painterClone.setOutlineColor(painterOrig.getOutlineColor());
        painterClone.setStartResolutionFactor(painterOrig.getStartResolutionFactor());
        painterClone.setStopResolutionFactor(painterOrig.getStopResolutionFactor());
        painterClone.setForcePainting(painterOrig.isForcePainting());
      }
      return layer;
    }
  }

  private class BilinearImagePainter extends TLcdGXYImagePainter {
    @Override
    public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      // Stays null when the graphics object is not a Graphics2D, in which case no hint is changed.
      Object hint = null;
      try {
        if (aGraphics instanceof Graphics2D) {
          hint = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_INTERPOLATION);
          ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        }
        // The finally block puts the earlier interpolation hint back even if painting throws.
        super.paint(aGraphics, aMode, aGXYContext);
      } finally {
        if (hint != null) {
          ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
        }
      }
    }
  }
}
