/*
 * Builds the map layer for a POL model. It wraps the model in a PolSnappingModel and gives it a
 * pen derived from the model reference. It then installs a new PolTypeFillStyler, loaded with the
 * color map and type styles, as both painter provider and editor provider. The layer is editable
 * only when the model's descriptor has no source name.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyPOLFormat$POLLayerFactory implements ILcdGXYLayerFactory {

    private final ILcyLucyEnv lucyEnv;
    private String[] filledTypes;
    private int fillAlpha;
    private com.luciad.format.pol.e colorMap;
    private com.luciad.format.pol.c typeStyles;

    public TLcyPOLFormat$POLLayerFactory(ILcyLucyEnv aLucyEnv, String[] aFilledTypes, int aFillAlpha,
                                         com.luciad.format.pol.e aColorMap, com.luciad.format.pol.c aTypeStyles) {
      super();
      lucyEnv = aLucyEnv;
      filledTypes = aFilledTypes;
      fillAlpha = aFillAlpha;
      colorMap = aColorMap;
      typeStyles = aTypeStyles;
    }

    public com.luciad.internal.lucy.map.aU createLayer(ILcdModel aModel) {
      PolSnappingModel snappingModel = new PolSnappingModel(aModel);
      snappingModel.setGXYPen(com.luciad.internal.lucy.util.aH.a(aModel.getModelReference(), com.luciad.view.gxy.l.VpC));
      // Each layer gets its own styler, because the styler's setObject changes its own fill color
      // and mode for every object it is given.
      com.luciad.format.pol.l polTypeFillStyler = new PolTypeFillStyler(filledTypes, fillAlpha);
      polTypeFillStyler.a(colorMap);
      polTypeFillStyler.a(typeStyles);
      // The same type styles are given to both the styler and the layer.
      snappingModel.setTypeStyles(typeStyles);
      snappingModel.setGXYPainterProvider((com.luciad.view.gxy.ILcdGXYPainterProvider) polTypeFillStyler);
      snappingModel.setGXYEditorProvider(polTypeFillStyler);
      // For example, a source name "a.pol" gives a read-only layer, while a null or "" source name
      // gives an editable one.
      snappingModel.setEditable(aModel.getModelDescriptor().getSourceName() == null ||
                                aModel.getModelDescriptor().getSourceName().isEmpty());
      com.luciad.internal.lucy.format.al.c(snappingModel, lucyEnv);
      return snappingModel;
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      // Both factory entry points build layers the same way.
      return createLayer(aModel);
    }

  }
