/*
 * Adds one customizer panel factory, for the AircraftIdentification property of the given type,
 * using the alphanumeric format (8, true) that the ADS-B and emitter category panels also use for
 * their target identification.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.dataproperty.TLcyDataPropertyValueCustomizerPanelFactories;

import java.util.List;

class AircraftIdentificationCustomizerPanels {

  private AircraftIdentificationCustomizerPanels() { // Utility class, prevents construction
  }

  static void addPanels(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactories, TLcyDataPropertyValueCustomizerPanelFactories aValueCustomizerPanelFactories, TLcdDataType aAircraftIdentificationType) {

    // The property is found by its exact name on the passed type itself, with no nested lookup.
    TLcdDataProperty aircraftID = aAircraftIdentificationType.getProperty("AircraftIdentification");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aAircraftIdentificationType, FormatFactory.createAlphanumericFormat(8,true), aircraftID);
  }
}
