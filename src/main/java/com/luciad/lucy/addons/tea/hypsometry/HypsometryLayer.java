/*
 * A non-selectable, non-editable terrain layer whose painting follows a hypsometric value provider
 * rebuilt from the layer's own properties. The constructor registers a property listener and then
 * calls refreshColorMap(true). Each later property change calls refreshColorMap(false).
 * refreshColorMap reads the selected provider name, builds that provider's settings, has the
 * addon's back end create the provider and hands it to HypsometryUtils together with the scale
 * provider and manual scales flag.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.TeaLayer;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryProperties;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryUtils;
import com.luciad.internal.lucy.format.RasterScaleProvider;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.gxy.ALcdGXYPen;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class HypsometryLayer extends TeaLayer {

  private TLcyHypsometryAddon hypsometryAddon;
  private RasterScaleProvider rasterScaleProvider;
  private boolean manualScalesActive;

  public HypsometryLayer(TLcyHypsometryAddon aHypsometryAddon,
                         ILcdModel aModel,
                         RasterScaleProvider aRasterScaleProvider, boolean aManualScalesActive) {
    // The layer is bound to the addon's back end and stores its settings under the
    // "TLcyHypsometryAddon." prefix.
    super(aHypsometryAddon.getHypsometryBackEnd(), "TLcyHypsometryAddon.", aModel);
    hypsometryAddon = aHypsometryAddon;
    rasterScaleProvider = aRasterScaleProvider;
    manualScalesActive = aManualScalesActive;

    setSelectable(false);
    setSelectableSupported(false);
    setEditable(false);

    // Draws with the fastest pen quality, matched to the model's reference.
    setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

    ALcyProperties properties = getProperties();

    // Field initializers run before the rest of the constructor body, so the listener below
    // already exists here.
    properties.addPropertyChangeListener(propertyChangeListener);
    // The first refresh passes true; later refreshes pass false.
    refreshColorMap(true);
  }

  private PropertyChangeListener propertyChangeListener = new WeakPropertyListener(this);

  /**
   * Holds the layer through a weak reference, so the listener registered on the layer's properties
   * does not keep the layer in memory.
   */
  private static class WeakPropertyListener extends ALcdWeakPropertyChangeListener<HypsometryLayer> {

    public WeakPropertyListener(HypsometryLayer aObject) {
      super(aObject);
    }

    @Override
    protected void propertyChangeImpl(HypsometryLayer aLayer,
                                      PropertyChangeEvent aPropertyChangeEvent) {
      boolean update_color_map = false;
      aLayer.refreshColorMap(update_color_map);
    }
  }

  @Override
  public String getEnabledKey() {
    return "TLcyHypsometryAddon.layer.tea.autoUpdate";
  }

  @Override
  public boolean getEnabledDefault() {
    // Automatic updating is off unless the enabled key is set.
    return false;
  }

  @Override
  protected TeaLayer.LayerUpdateWorker createWorker() {
    return null;
  }

  public void refreshColorMap(boolean aUpdateColorMap) {
    ALcyProperties properties;
    // With no properties there is nothing to read, and the current painting is left as it is.
    if (getProperties()!=null) {
      String value_provider =
        HypsometryProperties.getSelectedValueProvider(getProperties(), "TLcyHypsometryAddon.layer.tea.provider.", "slope");

      properties = new TLcyProperties();
      // Defaults go in first, so the stored keys copied below override them; for "slope", the keys
      // under "TLcyHypsometryAddon.layer.tea.provider.slope." win over the defaults.
      HypsometryProperties.initializeDefaults(properties, value_provider);
      properties.putString("valueProvider", value_provider);
      properties.putAll(getProperties().subset("TLcyHypsometryAddon.layer.tea.provider." + value_provider + "."));
      ILcdHypsometricValueProvider hypsometric_value_provider =
        hypsometryAddon.getHypsometryBackEnd().createHypsometricValueProvider(properties);
      HypsometryUtils.applyHypsometry(this, hypsometric_value_provider, aUpdateColorMap, rasterScaleProvider, manualScalesActive);
    }
  }
}
