/*
 * Builds Lightspeed raster layers for the Azure Maps format. The layer factory reads an aerial and
 * a labeled quality from the properties once. Each layer it creates takes one of them, based on
 * whether the model's descriptor is an Azure Maps descriptor with a labeled map style. Every layer
 * is interactive, has the "map_3D" icon and one customizable body style.
 */
package com.luciad.lucy.addons.azuremaps.lightspeed;

import com.luciad.format.azuremaps.AzureMapsModelDescriptor;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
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

class AzureMapsLspFormat extends ALcyLspStyleFormat {
  AzureMapsLspFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix,
                     ALcyProperties aProperties, final ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aModelFilter);
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    // Quality defaults are 0.6 for aerial and 0.3 for labeled imagery; both can be overridden in
    // the properties.
    double aerialQuality = getProperties().getDouble(getShortPrefix() + "quality.aerial", 0.6);
    // Both values are captured when the factory is created, so later changes to the properties do
    // not reach this factory's layers.
    double labeledQuality = getProperties().getDouble(getShortPrefix() + "quality.labeled", 0.3);
    return new ALspSingleLayerFactory() {
      public ILspLayer createLayer(ILcdModel aModel) {
        String qualityDimensionName = TLcyLang.getString("Image style");
        // The quality becomes the level switch factor of the raster style, which shows up on the
        // layer under the translated name "Image style".
        boolean labeled = aModel.getModelDescriptor() instanceof AzureMapsModelDescriptor descriptor &&
                          descriptor.getDataSource().getMapStyle().isLabeled();
        // With the defaults, a labeled Azure Maps model gets 0.3. An unlabeled one gets 0.6, as
        // does any model whose descriptor is not an AzureMapsModelDescriptor.
        TLspRasterStyle rasterStyle = TLspRasterStyle.newBuilder().levelSwitchFactor(labeled ? labeledQuality : aerialQuality).build();
        // The single style is passed in as enabled and is used only for the regular body paint
        // state.
        TLspCustomizableStyler bodyStyler = new TLspCustomizableStyler(
            new TLspCustomizableStyle[]{new TLspCustomizableStyle(rasterStyle, true, null, qualityDimensionName)});
        return TLspRasterLayerBuilder.newBuilder()
                                     .model(aModel)
                                     .layerType(ILspLayer.LayerType.INTERACTIVE)
                                     .styler(TLspPaintRepresentationState.REGULAR_BODY, bodyStyler)
                                     .icon(TLcdIconFactory.create("map_3D"))
                                     .build();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Returns true for any model, so the factory itself never rejects a model.
        return true;
      }
    };
  }
}
