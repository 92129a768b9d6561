/*
 * Keeps a GXY layer's style in step with S101 display settings. On each property change from a
 * DisplaySettings, it saves the settings into a fresh properties-based style under the
 * layer.s101painter. prefix. It then applies that style to the layer through a composite style
 * provider, if the provider accepts it. propertyChangeImpl gets the layer from the base class
 * along with each event.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.lucy.addons.s101settings.S101SettingsStore;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.StyleHolder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;

class S101SettingsChangeListener extends ALcdWeakPropertyChangeListener<ILcdGXYLayer> {

  private final ILcyLucyEnv lucy;

  S101SettingsChangeListener(ILcdGXYLayer layer, ILcyLucyEnv lucy) {
    super(layer);
    this.lucy = lucy;
  }

  protected void updateLayerStyle(ILcdGXYLayer layer, PropertyChangeEvent event) {
    // The cast holds because this listener is only added to DisplaySettings instances.
    DisplaySettings source = (DisplaySettings) event.getSource();
    // A new provider and a new style are built for every event, so no state carries over between
    // changes.
    TLcyCompositeLayerStyleProvider styler = new TLcyCompositeLayerStyleProvider(lucy);
    PropertiesLayerStyle styleSet = new StyleHolder().getStyle();
    // saveSettings writes the settings under this prefix, the same call the workspace codec makes
    // with its own key.
    String PREFIX = "layer.s101painter.";
    S101SettingsStore.saveSettings(source, PREFIX, styleSet.getProperties());
    // A layer the provider cannot style is left as it is.
    if (styler.canApplyStyle(styleSet, layer)) {
      styler.applyStyle(styleSet, layer);
    }
  }

  @Override
  protected void propertyChangeImpl(ILcdGXYLayer source, PropertyChangeEvent event) {
    updateLayerStyle(source, event);
  }
}
