/*
 * Registers customizer panel factories for three properties of an ADS-B data type. Target
 * identification and aircraft type each get a FormatFactory format, while the emitter category
 * gets none. Each addCustomizerPanel call appends to the caller's list, so the panels keep the
 * order of the calls below.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.dataproperty.TLcyDataPropertyValueCustomizerPanelFactories;

import java.util.List;

class AdsbCustomizerPanels {

  private AdsbCustomizerPanels() { // Utility class, prevents construction
  }

  /**
   * Property names must match the data type exactly, and each one is looked up directly on
   * aAdsbType.
   */
  static void addPanels(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactories, TLcyDataPropertyValueCustomizerPanelFactories aValueCustomizerPanelFactories, TLcdDataType aAdsbType) {

    TLcdDataProperty targetId = aAdsbType.getProperty("TargetIdentification");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aAdsbType, FormatFactory.createAlphanumericFormat(8,true), targetId);

    TLcdDataProperty aicraftType = aAdsbType.getProperty("AircraftType");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aAdsbType, FormatFactory.createLatin1Format(4,true), aicraftType);

    TLcdDataProperty emitterCategory = aAdsbType.getProperty("ADSBEmitterCategory");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aAdsbType, null, emitterCategory);
  }

}
