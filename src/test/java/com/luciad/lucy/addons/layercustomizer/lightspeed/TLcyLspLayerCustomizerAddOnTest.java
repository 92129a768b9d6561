/*
 * Reads the add-on's shipped configuration file directly and checks two keys of the NDVI band
 * selection preset. The keys are built from the add-on's short prefix.
 */
package com.luciad.lucy.addons.layercustomizer.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import org.junit.jupiter.api.Test;

/**
 * The Lightspeed layer customizer's shipped configuration switches on its built-in NDVI band
 * selection preset (bands = ndvi, include = true), under the keys the add-on reads. (Every add-on
 * class starts the licence check when it loads, so the test reads the configuration only.)
 */
class TLcyLspLayerCustomizerAddOnTest {

  @Test
  void shippedConfigurationIncludesTheNdviPreset() {
    ALcyProperties config = LcyPropertyUtils.readConfigFile("lucy/layercustomizer/TLcyLspLayerCustomizerAddOn.cfg");
    // Each key is the short prefix, then the preset path, then the property name. The defaults
    // null and false make a missing key fail the assertions instead of passing.
    String preset = ALcyTool.getShortPrefix(TLcyLspLayerCustomizerAddOn.class) + "bandSelection.preset.ndvi.";
    assertEquals("ndvi", config.getString(preset + "bands", null));
    assertTrue(config.getBoolean(preset + "include", false));
  }
}
