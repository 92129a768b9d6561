/*
 * LightSpeed style format that accepts only models FusionModelUtil recognizes and builds raster
 * layers for them. The layer factory adjusts each layer in three ways. It makes PNG image tile
 * stores interactive, sets an icon from the injected provider when one exists, and uses no SLD
 * style.
 */
package com.luciad.lucy.addons.fusion.format.raster.lightspeed;

import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.model.TLfnRasterTileStoreModelDescriptor;
import com.luciad.fusion.tilestore.model.TLfnTileStoreModelDescriptor;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspRasterLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayerBuilder;

/**
 * A LightSpeed raster format displaying Fusion-based rasters.
 */
class TLcyLspFusionRasterStyleFormat extends ALcyLspStyleFormat {

  private final ILcdObjectIconProvider iconProvider;

  TLcyLspFusionRasterStyleFormat(ILcyLucyEnv aLucyEnv,
                                 String aLongPrefix,
                                 String aShortPrefix,
                                 ALcyProperties aProperties,
                                 ILcdObjectIconProvider aIconProvider) {
    // This filter, passed to the base class, is the only test of which models the format takes.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aModel) {
        return FusionModelUtil.isFusionModel(aModel);
      }
    });
    iconProvider = aIconProvider;
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALcyLspRasterLayerFactory(getLucyEnv()) {
      @Override
      protected TLspRasterLayerBuilder createLayerBuilder(ILcdModel aModel) {
        TLspRasterLayerBuilder builder = super.createLayerBuilder(aModel);
        ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
        // Only raster tile stores whose coverage metadata is present, of type IMAGE and in format
        // "image/png" become INTERACTIVE. For example, "image/jpeg" or null metadata keeps the
        // layer type set by super.createLayerBuilder.
        if (modelDescriptor instanceof TLfnRasterTileStoreModelDescriptor) {
          ALfnCoverageMetadata coverageMetadata = ((TLfnTileStoreModelDescriptor) modelDescriptor).getCoverageMetadata();
          if (coverageMetadata != null) {
            if (coverageMetadata.getType() == ELfnDataType.IMAGE && "image/png".equals(coverageMetadata.getFormat())) {
              builder.layerType(ILspLayer.LayerType.INTERACTIVE);
            }
          }
        }
        return builder;
      }

      @Override
      protected void customizeLayer(ILspEditableStyledLayer aRasterLayer) {
        // Super runs first, so a null icon from the provider leaves in place whatever icon the
        // base customization set.
        super.customizeLayer(aRasterLayer);
        ILcdIcon icon = iconProvider.getIcon(aRasterLayer.getModel());
        if (icon != null) {
          aRasterLayer.setIcon(icon);
        }
      }

      @Override
      protected TLcdSLDFeatureTypeStyle getSldStyle(ILcdModel aModel) {
        // no SLD style
        return null;
      }
    };
  }
}
