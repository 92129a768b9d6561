/*
 * Builds Lightspeed raster layers for Bing Maps models and picks a raster quality for each layer
 * from its map style. createLayerFactoryImpl reads two quality preferences once, and the factory
 * it returns uses the labeled value only for labeled styles and the aerial value otherwise. Every
 * layer it builds is interactive, has one customizable raster style named "Image style" and uses
 * the map_3D icon.
 */
package com.luciad.lucy.addons.bingmaps.lightspeed;

import com.luciad.format.bingmaps.ELcdBingMapsMapStyle;
import com.luciad.format.bingmaps.TLcdBingMapsDataSource;
import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.bingmaps.BingMapsMapStyles;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayerBuilder;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;

/**
 * Format logic for Bing Maps models.
 */
final class BingMapsLspFormat extends ALcyLspStyleFormat {

  BingMapsLspFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences, ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, aModelFilter);
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    // Both keys are the short prefix plus a suffix, with defaults of 0.6 and 0.3. They are
    // captured as final locals, so a factory keeps the values it was created with even if the
    // preferences change later.
    final double aerialQuality = getProperties().getDouble(getShortPrefix() + "quality.aerial", 0.6);
    final double labeledQuality = getProperties().getDouble(getShortPrefix() + "quality.labeled", 0.3);

    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        // Aerial quality is the fallback when the descriptor is not a Bing Maps one or its data
        // source is not a TLcdBingMapsDataSource. With default preferences, a labeled style gives
        // 0.3 and any other style gives 0.6.
        double quality = aerialQuality;
        if (aModel.getModelDescriptor() instanceof TLcdBingMapsModelDescriptor) {
          if (((TLcdBingMapsModelDescriptor) aModel.getModelDescriptor()).getDataSource() instanceof TLcdBingMapsDataSource) {
            ILcdDataSource dataSource = ((TLcdBingMapsModelDescriptor) aModel.getModelDescriptor()).getDataSource();
            ELcdBingMapsMapStyle style = ((TLcdBingMapsDataSource) dataSource).getMapStyle();
            if (BingMapsMapStyles.isLabeledStyle(style)) {
              quality = labeledQuality;
            }
          }
        }

        String displayName = TLcyLang.getString("Image style");
        // The chosen quality becomes the raster style's level switch factor, which is the only
        // setting this code changes from the builder's defaults.
        TLspRasterStyle rasterStyle = TLspRasterStyle.newBuilder().levelSwitchFactor(quality).build();
        // The raster style is the styler's only entry, passed with the flag true and the
        // translated display name, and it is applied to the regular body paint state below.
        TLspCustomizableStyler bodyStyler = new TLspCustomizableStyler(
                                                                  new TLspCustomizableStyle[]{new TLspCustomizableStyle(
                                                                      rasterStyle,
                                                                      true,
                                                                      null,
                                                                      displayName
                                                                  )}
        );
        return TLspRasterLayerBuilder.newBuilder()
                                     .model(aModel)
                                     .layerType(ILspLayer.LayerType.INTERACTIVE)
                                     .styler(TLspPaintRepresentationState.REGULAR_BODY, bodyStyler)
                                     .icon(TLcdIconFactory.create("map_3D"))
                                     .build();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // This factory accepts every model and does no type check of its own; it is the model
        // filter given to the constructor that names Bing Maps models.
        return true;
      }
    };
  }
}
