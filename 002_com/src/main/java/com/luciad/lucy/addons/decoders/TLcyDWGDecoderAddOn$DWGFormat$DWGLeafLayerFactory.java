/*
 * Builds map layers for decoded DWG models. createLayer is also reached through createGXYLayer and
 * through the format's delegating factory. It wraps the model in a non-editable styled leaf layer
 * whose pen, painter provider and icon come from the owning format and the add-on. setPainterFlag
 * acts on a given painter provider and is not called by createLayer.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.dwg.TLcdDWGArc;
import com.luciad.format.dwg.TLcdDWGCircle;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.internal.lucy.map.StyledLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyDWGDecoderAddOn$DWGFormat$DWGLeafLayerFactory implements ILcdGXYLayerFactory {
  final TLcyDWGDecoderAddOn$DWGFormat format;

  TLcyDWGDecoderAddOn$DWGFormat$DWGLeafLayerFactory(TLcyDWGDecoderAddOn$DWGFormat aFormat) {
    this.format = aFormat;
  }


  public GXYLayer createLayer(com.luciad.model.ILcdModel aModel) {
    com.luciad.format.dwg.gxy.e painterProvider = new com.luciad.format.dwg.gxy.e(true);
    // One painter provider instance is passed to the layer constructor and also set as the layer's
    // painter provider below, so both refer to the same object.
    StyledLayer styledLayer = new DwgLeafLayer(this, aModel, this.format.getShortPrefix(), painterProvider);
    styledLayer.setEditable(false);

    // The literal prefix equals the format's short key prefix, so pen settings share its property
    // namespace; the pen uses the model's own reference.
    styledLayer.setGXYPen(PenFactory.createPen(aModel.getModelReference(), this.format.getProperties(), "TLcyDWGDecoderAddOn.DWGFormat."));
    styledLayer.setGXYPainterProvider((com.luciad.view.gxy.ILcdGXYPainterProvider) painterProvider);
    styledLayer.setIcon(TLcyDWGDecoderAddOn.dwgIcon);

    return styledLayer;
  }

  /**
   * Set painter flag for TLcdDWGCircle and TLcdDWGArc painters.
   */
  final void setPainterFlag(boolean aSinglePixel, com.luciad.format.dwg.gxy.e aPainterProvider) {
    // The circle and arc are throwaway shapes at lon/lat (0,0), used only to look up which painter
    // the provider returns for each shape type.
    Object painter = aPainterProvider.getGXYPainter(new TLcdDWGCircle(null, null, new com.luciad.shape.shape2D.TLcdLonLatPoint(0.0d, 0.0d), 5.0d));
    if (painter instanceof com.luciad.view.gxy.c.A) {
      ((com.luciad.view.gxy.c.A) painter).uu(aSinglePixel);
    }

    painter = aPainterProvider.getGXYPainter(new TLcdDWGArc(null, null, new com.luciad.shape.shape2D.TLcdLonLatPoint(0.0d, 0.0d), 0.0d, 0.0d, 0.0d));
    if (painter instanceof com.luciad.view.gxy.c.o) {
      ((com.luciad.view.gxy.c.o) painter).uu(aSinglePixel);
    }
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYLayer createGXYLayer(com.luciad.model.ILcdModel aModel) {
    return createLayer(aModel);
  }
}
