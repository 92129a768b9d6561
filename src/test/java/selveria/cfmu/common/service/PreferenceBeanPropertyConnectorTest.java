/*
 * Checks TPreferenceBeanPropertyConnector against a real TLcdGXYLayer and the map preferences,
 * which are registered once for the class. The first test makes two connections and registers
 * them. It checks that the layer takes the current defaults, follows later setValue calls, and
 * stops following them after unregister. The second test shows that connectProperty throws
 * IllegalArgumentException for a property with no setter of the given type, and for a second value
 * class on a preference that is already connected.
 */
package selveria.cfmu.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.luciad.view.gxy.TLcdGXYLayer;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;

/**
 * Preferences connected to layer properties (TPreferenceBeanPropertyConnector, as the map's layer
 * factories connect the country layer's name and labelling): a registered connection gives the
 * layer the current value and every later change, until it is unregistered; connections that cannot
 * work are refused when made.
 */
class PreferenceBeanPropertyConnectorTest {

  @BeforeAll
  static void registerMapPreferences() {
    // as the map application controller does at start
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  /**
   * PreferenceService holds its values statically across tests, so the two preferences changed
   * here go back to their defaults after each test.
   */
  @AfterEach
  void restoreDefaults() {
    PreferenceService.setValue(MapPreferences.CountryLayerName, PreferenceService.getDefaultValue(MapPreferences.CountryLayerName));
    PreferenceService.setValue(MapPreferences.CountryLabeled, PreferenceService.getDefaultValue(MapPreferences.CountryLabeled));
  }

  @Test
  void layerFollowsItsPreferencesWhileRegistered() {
    TLcdGXYLayer layer = new TLcdGXYLayer();
    layer.setLabeled(false);
    TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();
    // The property is found by name and value class: "label" with String resolves to the layer's
    // String label, and "labeled" with boolean to its labeled flag.
    connector.connectProperty(MapPreferences.CountryLayerName, layer, "label", String.class);
    connector.connectProperty(MapPreferences.CountryLabeled, layer, "labeled", boolean.class);

    // Registering pushes the current values at once: the defaults "Countries" and true replace the
    // false set on the layer just before.
    connector.register();
    assertEquals("Countries", layer.getLabel());
    assertTrue(layer.isLabeled());

    PreferenceService.setValue(MapPreferences.CountryLayerName, "Borders");
    PreferenceService.setValue(MapPreferences.CountryLabeled, Boolean.FALSE);
    assertEquals("Borders", layer.getLabel());
    assertFalse(layer.isLabeled());

    // Once unregistered, later changes no longer reach the layer, so it keeps "Borders" while the
    // preference becomes "Nations".
    connector.unregister();
    PreferenceService.setValue(MapPreferences.CountryLayerName, "Nations");
    assertEquals("Borders", layer.getLabel());
  }

  @Test
  void connectionsThatCannotWorkAreRefused() {
    TLcdGXYLayer layer = new TLcdGXYLayer();
    TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();

    // No setter of that name and type.
    assertThrows(IllegalArgumentException.class,
        () -> connector.connectProperty(MapPreferences.CountryLayerName, layer, "labeled", String.class));

    // One preference feeds one value class.
    connector.connectProperty(MapPreferences.CountryLabeled, layer, "labeled", boolean.class);
    // The same preference may feed a second target with the same value class; only a different
    // value class is refused below.
    connector.connectProperty(MapPreferences.CountryLabeled, new TLcdGXYLayer(), "labeled", boolean.class);
    assertThrows(IllegalArgumentException.class,
        () -> connector.connectProperty(MapPreferences.CountryLabeled, layer, "label", String.class));
  }
}
