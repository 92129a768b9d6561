/*
 * Keeps a Lightspeed hypsometry layer's default styler in step with its style settings. On each
 * change event, stateChanged reads the current properties from the style source. It first rebuilds
 * the shader from the selected value provider's settings, then overlays a color model read from
 * the stored color map. The style source and the layer are held weakly; once either is gone, the
 * next event unregisters the listener from the settings that fired it. Each step reads the layer's
 * current default styler and sets a modified copy, so the shader set first is kept when the color
 * model is added.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.hypsometry.ValueProviderProperties;
import com.luciad.internal.lucy.style.ObservableSettings;
import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.SimpleProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingStyle;
import com.luciad.util.ColorModelSettings;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.StyledColorModel;

import java.awt.image.IndexColorModel;
import java.lang.ref.WeakReference;

/**
 * Modifies the style of the corresponding hypsometry layer on property changes.
 */
class HypsometryStyleListener implements ILcdChangeListener {

  /**
   * Key prefix under which the selected value provider name and each provider's own settings are
   * stored.
   */
  private static final String providerPrefix = "layer.tea.provider.";

  /**
   * Held weakly so that registering this listener does not keep the style source or layer from
   * being garbage collected.
   */
  private final WeakReference<HypsometryStyleSource> styleSourceRef;
  private final WeakReference<com.luciad.view.lightspeed.layer.StylableLayer> layerRef;

  private final HypsometryColorMapReader colorMapReader;

  private HypsometryShaderBuilder shaderBuilder;

  HypsometryStyleListener(HypsometryStyleSource aStyleSource, com.luciad.view.lightspeed.layer.StylableLayer aLayer, ILcyLucyEnv aEnv) {
    styleSourceRef = new WeakReference<>(aStyleSource);
    layerRef = new WeakReference<>(aLayer);
    shaderBuilder = new HypsometryShaderBuilder(null);
    colorMapReader = new HypsometryColorMapReader(aEnv);
  }

  @Override
  public void stateChanged(TLcdChangeEvent aEvent) {
    HypsometryStyleSource styleSource = styleSourceRef.get();
    com.luciad.view.lightspeed.layer.StylableLayer layer = layerRef.get();
    // A cleared reference means the source or layer was collected. The event source must be the
    // ObservableSettings this listener was registered on, because it is cast in order to remove
    // the listener.
    if (styleSource == null || layer == null) {
      ((ObservableSettings) aEvent.getSource()).removeChangeListener(this);
    } else {
      ALcyProperties properties = styleSource.getSettings().getProperties();
      applyShader(properties);
      applyColorMap(properties);
    }
  }

  private void applyShader(ALcyProperties aProperties) {
    com.luciad.view.lightspeed.layer.StylableLayer layer = layerRef.get();

    TLspHypsometricShadingStyle hypsometrySL = getHypsometricStyle(layer);
    // Defaults to "slope" when no provider name is stored under the prefix.
    String valueProvider = ValueProviderProperties.getValueProviderName(aProperties, providerPrefix, "slope");

    // The properties are built fresh on each call: provider defaults first, then the provider name
    // under "valueProvider", then the stored subset for that provider, put over the defaults. For
    // the slope provider that subset holds the keys starting with "layer.tea.provider.slope.".
    ALcyProperties shaderProperties = new SimpleProperties();
    ValueProviderProperties.addValueProviderDefaults(shaderProperties, valueProvider);
    shaderProperties.putString("valueProvider", valueProvider);
    shaderProperties.putAll(aProperties.subset(providerPrefix + valueProvider + "."));
    ALspHypsometricShader shader = HypsometricShaders.createShader(shaderBuilder.build(shaderProperties));
    // The current style is turned back into a builder so that only the shader is replaced.
    layer.setStyler(com.luciad.view.lightspeed.layer.LayerStyleKey.DEFAULT, hypsometrySL.asBuilder().shader(shader).build());
  }

  private void applyColorMap(ALcyProperties aProperties) {
    TLcyStringProperties colorMapProperties = colorMapReader.read(aProperties, null, null);
    // With no stored color map properties, the layer's style is left as it is.
    if (!colorMapProperties.isEmpty()) {
      com.luciad.view.lightspeed.layer.StylableLayer layer = layerRef.get();
      TLspHypsometricShadingStyle hypsometrySL = getHypsometricStyle(layer);
      // The existing color model is the base to which the stored settings are applied.
      IndexColorModel colorModel = hypsometrySL.getColorModel();

      ColorModelSettings mapProperties = new ColorModelSettings();
      // Read the color map stored under the raster style keys
      ColorMapCodec.readColorMap(mapProperties, String.valueOf(com.luciad.view.lightspeed.layer.LayerPaintPart.PRIMARY) + "." + com.luciad.view.lightspeed.layer.LayerPaintMode.DEFAULT + ".rasterStyle.colorMap.", colorMapProperties);
      // Take over the internal transparency setting, keeping the current one as default
      mapProperties.setInternalTransparency(colorMapProperties.getValue(String.valueOf(com.luciad.view.lightspeed.layer.LayerPaintPart.PRIMARY) + "." + com.luciad.view.lightspeed.layer.LayerPaintMode.DEFAULT + ".rasterStyle.rasterTransparency.internal", mapProperties.getInternalTransparency()));

      // Wraps the current color model with the settings read above and puts it into a copy of the
      // style, which already holds the new shader.
      StyledColorModel colorModelStyle = new StyledColorModel(colorModel, mapProperties);
      layer.setStyler(com.luciad.view.lightspeed.layer.LayerStyleKey.DEFAULT, hypsometrySL.asBuilder().colorModel(colorModelStyle).build());
    }
  }

  private TLspHypsometricShadingStyle getHypsometricStyle(com.luciad.view.lightspeed.layer.StylableLayer aLayer) {
    // Assumes the layer's default styler is a TLspHypsometricShadingStyle; any other styler throws
    // ClassCastException, and a null layer throws NullPointerException.
    return (TLspHypsometricShadingStyle) aLayer.getStyler(com.luciad.view.lightspeed.layer.LayerStyleKey.DEFAULT);
  }
}
