package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.view.ILcdLayer;

/**
 * An {@link ILcyLayerStyleProvider} implementation that retrieves and applies the style of {@link ILcdLayer}s
 * as {@link com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle}s backed by S-52 display settings.
 */
class S52LayerStyleProvider
    implements ILcyLayerStyleProvider {

  private final TLcdS52DisplaySettings displaySettings;

  /**
   * The Lucy environment is accepted but not kept.
   */
  public S52LayerStyleProvider(TLcdS52DisplaySettings aDisplaySettings, ILcyLucyEnv aLucyEnv) {
    displaySettings = aDisplaySettings;
  }

  @Override
  public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
    // Returns a new style object on each call, backed by the shared display settings, so edits to
    // it reach the settings directly.
    return new com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle(getDisplaySettings(aLayer));
  }

  @Override
  public boolean canGetStyle(ILcdLayer aLayer) {
    return true;
  }

  @Override
  public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
    com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle layerStyleToApply = (com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle) aLayerStyle;
    // Applying copies properties into a fresh style over the same settings instead of replacing
    // them; this changes the settings shared by every layer.
    com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle originalStyle = (com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle) getStyle(aLayer);

    TLcyProperties properties = new TLcyProperties();
    layerStyleToApply.storeProperties(properties, "");
    originalStyle.loadProperties(properties, "");
  }

  @Override
  public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
    // The layer is ignored; any S52LayerStyle can be applied to any layer.
    return aLayerStyle instanceof com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle;
  }

  /**
   * Returns the display settings that is used by this style provider.
   *
   * @param aLayer the layer
   * @return the display settings for the given layer
   */
  protected TLcdS52DisplaySettings getDisplaySettings(ILcdLayer aLayer) {
    return displaySettings;
  }
}
