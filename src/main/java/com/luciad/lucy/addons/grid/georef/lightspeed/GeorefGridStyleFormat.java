/*
 * Provides the LightSpeed style format for the georef grid. Its filter recognises grid models by
 * comparing them with a reference model built once from TLcyLspGeorefGridAddOn.createGridModel.
 * Its single-layer factory builds a styled georef grid layer with an overlay label for each model
 * it receives. The icon and the reference model are static, so every instance and every created
 * layer share them.
 */
package com.luciad.lucy.addons.grid.georef.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.samples.lightspeed.grid.GridStyleSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.painter.grid.TLspGeorefGridLayerBuilder;
import com.luciad.view.lightspeed.painter.grid.TLspGeorefGridOverlayLabelBuilder;
import com.luciad.view.lightspeed.painter.grid.TLspGeorefGridStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Font;

final class GeorefGridStyleFormat extends ALcyLspStyleFormat {

  private static final ILcdIcon gridIcon = TLcdIconFactory.create("grid");
  /**
   * This model serves only as a reference for the class and type-name comparison in the filter,
   * and it is created when this class is initialised.
   */
  private static final ILcdModel gridModel = TLcyLspGeorefGridAddOn.createGridModel();

  GeorefGridStyleFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    super(
        aLucyEnv, aLongPrefix, aShortPrefix, aPreferences,
        new ILcdFilter<ILcdModel>() {
          @Override
          public boolean accept(ILcdModel aObject) {
            return isGridModel(aObject);
          }

          public boolean isGridModel(ILcdModel aModel) {
            if (aModel != null) {
              // Both the runtime class and the descriptor type name must match the reference
              // model; a null model is rejected below.
              return gridModel.getClass().isInstance(aModel) &&
                     gridModel.getModelDescriptor().getTypeName().equals(aModel.getModelDescriptor().getTypeName());
            }
            return false;
          }
        });
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        Font font = new Font("Default", Font.BOLD, 24);
        // The overlay label uses bold 24-point text at half opacity (0.5).
        TLspGeorefGridStyle overlayLabelStyle = TLspGeorefGridStyle.newBuilder().overlay().styles(new ALspStyle[]{
            TLspTextStyle.newBuilder().font(font).build(),
            TLspLabelOpacityStyle.newBuilder().opacity(0.5f).build()
        }).build();
        // The label content is COMMON_VIEW_COORDINATE, and the label is placed at the NORTH
        // location when the layer is built.
        TLspGeorefGridOverlayLabelBuilder overlayLabelBuilder = TLspGeorefGridOverlayLabelBuilder.newBuilder()
                                                                                                 .content(TLspGeorefGridOverlayLabelBuilder.Content.COMMON_VIEW_COORDINATE)
                                                                                                 .style(overlayLabelStyle);
        // The font, styles and label builder are rebuilt on every createLayer call, so layers
        // never share these style objects. The three level names are looked up through TLcyLang.
        TLspGeorefGridStyle gridStyle = GridStyleSupport.applyLevelStyles(
                TLspGeorefGridStyle.newBuilder(),
                TLcyLang.getString("Primary"),
                TLcyLang.getString("Secondary"),
                TLcyLang.getString("Tertiary")
        ).build();

        ILspLayer layer = TLspGeorefGridLayerBuilder
            .newBuilder()
            .model(aModel)
            .style(gridStyle)
            .overlayLabel(overlayLabelBuilder, TLcdOverlayLayout.Location.NORTH)
            .build();
        layer.setIcon(gridIcon);
        return layer;
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Accepts every model; screening relies on the filter that the constructor gives to the
        // superclass.
        return true;
      }
    };
  }
}
