package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.lightspeed.TLspS52LayerBuilder;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFileFormat;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * Implements {@link ALcyLspStyleFileFormat} to create S-52 layers with {@link TLspS52LayerBuilder}.
 */
class S57LspStyleFormat
    extends ALcyLspStyleFileFormat {

  private final TLcdS52DisplaySettings displaySettings;

  /**
   * Creates a new S-57 lightspeed format with the given parameters.
   *
   * @param aLucyEnv           the Lucy environment
   * @param aLongPrefix        the long prefix of the add-on that created this format.
   * @param aShortPrefix       the short prefix of the add-on that created this format.
   * @param aProperties        a map of Lucy properties
   * @param aDisplaySettings   display settings
   */
  S57LspStyleFormat(ILcyLucyEnv aLucyEnv,
                    String aLongPrefix,
                    String aShortPrefix,
                    ALcyProperties aProperties,
                    TLcdS52DisplaySettings aDisplaySettings) {
    super(
        aLucyEnv,
        aLongPrefix,
        aShortPrefix,
        aProperties,
        new ILcdFilter<ILcdModel>() {
          @Override
          public boolean accept(ILcdModel aModel) {
            return acceptsModel(aModel);
          }

          public boolean acceptsModel(ILcdModel aModel) {
            // Only models recognised as S-57 are handled by this format.
            return DisplaySettingsProvider.allModelsAreS57(aModel);
          }
        });
    displaySettings = aDisplaySettings;
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    // Every S-57 layer shares the single display settings instance given to the constructor, so
    // changing it affects all of them.
    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        return TLspS52LayerBuilder.newBuilder()
                                  .s52DisplaySettings(displaySettings)
                                  .selectable(false)
                                  .model(aModel)
                                  .build();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Always true, because the format filter has already restricted models to S-57 ones.
        return true;
      }
    };
  }

  @Override
  protected ILcyLayerStyleCodec createLayerStyleCodecImpl() {
    return new S52LayerStyleCodec();
  }

  @Override
  protected ILcyLayerStyleProvider[] createLayerStyleProviders() {
    // The S-52 provider is wrapped so that style properties pass through the S-52 properties
    // converter before being applied.
    return new ILcyLayerStyleProvider[]{
        new DelegatingStyleFormat(new S52LayerStyleProvider(displaySettings, getLucyEnv()), getLucyEnv())
    };
  }

}
