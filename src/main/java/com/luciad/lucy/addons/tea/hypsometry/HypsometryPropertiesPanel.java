/*
 * Shows one settings card per hypsometric value provider and keeps the visible card and the
 * panel's own properties in step with the layer's properties. update() reads the selected provider
 * from the layer properties, switches to its card and copies that provider's layer settings into
 * the panel properties under a shorter prefix. A listener on the layer properties runs update()
 * again whenever a property whose name starts with propertyName changes, but not while update()
 * itself is running.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.CardSwitchPanel;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryProperties;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryUi;
import com.luciad.internal.lucy.addons.tea.hypsometry.ValueProviderProperty;
import com.luciad.internal.lucy.gui.properties.PropertyEditor2;
import com.luciad.internal.lucy.util.properties.PrefixedProperties;
import com.luciad.internal.lucy.addons.tea.TeaLayer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.Map;

class HypsometryPropertiesPanel extends CardSwitchPanel implements PropertyEditor2 {
  private final ALcyProperties properties;
  private final ALcyProperties layerProperties;
  private final String propertyName;
  private final String defaultValue;

  // Whether changes of the layer properties trigger an update; false while update() runs.
  private boolean updating = true;

  /**
   * Every key in VALUE_PROVIDER_KEYS gets a card, so showCard can switch to any provider. When no
   * settings panel exists for a key, the "none" panel is used, because a Hashtable rejects null
   * values.
   */
  private static Map<String, Component> createValueProviderPanels(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    String[] value_providers = ValueProviderProperty.VALUE_PROVIDER_KEYS;
    Map<String, Component> card_map = new Hashtable<String, Component>();
    for (String value_provider_key : value_providers) {
      int value_provider_id = HypsometryUi.getValueProviderId(value_provider_key);
      Component value_provider_panel = HypsometryUi.createSettingsPanel(value_provider_id, aLucyEnv, aProperties, "");

      if(value_provider_panel != null) {
        card_map.put(value_provider_key, value_provider_panel);
      } else {
        card_map.put(value_provider_key, HypsometryUi.createNonePanel());
      }
    }
    return card_map;
  }

  HypsometryPropertiesPanel(final ALcyProperties aProperties, TeaLayer aTEALayer, final String aPropertyName, final String aDefaultValue, ILcyLucyEnv aLucyEnv) {
    // The cards are built before super runs, which is why the factory method is static. They edit
    // aProperties, the same object update() fills.
    super(createValueProviderPanels(aLucyEnv, aProperties), aProperties, null, null);
    properties = aProperties;
    layerProperties = aTEALayer.getProperties();
    propertyName = aPropertyName;
    defaultValue = aDefaultValue;

    layerProperties.addPropertyChangeListener(new WeakWidgetListener(this, propertyName));

    // Fills the card and the values from the layer once, so the panel is correct before any
    // property change arrives.
    update();
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getAllPropertyNames() {
    return new String[]{propertyName};
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    return new String[0];
  }

  @Override
  public String[] getPropertyNames() {
    return new String[]{propertyName};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  /**
   * Traced: with propertyName "p." and provider "slope", the layer key "p.slope.color" is stored
   * in properties as "slope.color".
   */
  void update() {
    try {
      // The flag is cleared before any card switch or property write and is restored in finally,
      // so an exception cannot leave the listener switched off.
      updating = false;
      String value_provider = HypsometryProperties.getSelectedValueProvider(layerProperties, propertyName, defaultValue);
      showCard(value_provider);
      properties.putAll(new PrefixedProperties(value_provider + ".", layerProperties.subset(propertyName + value_provider + ".")));
    } finally {
      updating = true;
    }
  }

  private static class WeakWidgetListener extends ALcdWeakPropertyChangeListener<HypsometryPropertiesPanel> {
    private final String propertyName;

    private WeakWidgetListener(HypsometryPropertiesPanel aWidget, String aPropertyName) {
      super(aWidget);
      propertyName = aPropertyName;
    }

    protected void handleChange(HypsometryPropertiesPanel aWidget, PropertyChangeEvent aPropertyChangeEvent) {
      // The prefix test skips unrelated layer keys. Changes fired while update() runs are ignored,
      // which keeps update() from calling itself again.
      if(aWidget.updating && aPropertyChangeEvent.getPropertyName().startsWith(propertyName)) {
        aWidget.update();
      }
    }

    @Override
    protected void propertyChangeImpl(HypsometryPropertiesPanel aWidget, PropertyChangeEvent event) {
      handleChange(aWidget, event);
    }
  }
}
