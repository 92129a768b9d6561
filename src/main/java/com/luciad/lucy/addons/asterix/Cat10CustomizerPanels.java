/*
 * Adds customizer panels to a shared list for two category 10 data types. Both public methods go
 * to one private helper, so trajectories and tracks get the same pair of panels. Each panel is
 * added through CustomizerPanelHelper with the factory list, the value factories and the type that
 * owns the property.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.dataproperty.TLcyDataPropertyValueCustomizerPanelFactories;

import java.util.List;

/**
 * Registers the panels for the category 10 trajectory and track types: both carry the target
 * identification, a group of its STI and its identification text.
 */
class Cat10CustomizerPanels {

  private Cat10CustomizerPanels() { // Utility class, prevents construction
  }

  static void addTrajectoryPanels(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactories, TLcyDataPropertyValueCustomizerPanelFactories aValueCustomizerPanelFactories, TLcdDataType aCat10TrajectoryType) {
    addTargetIdentificationPanels(aCustomizerPanelFactories, aValueCustomizerPanelFactories, aCat10TrajectoryType);
  }

  static void addTrackPanels(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactories, TLcyDataPropertyValueCustomizerPanelFactories aValueCustomizerPanelFactories, TLcdDataType aCat10TrackType) {
    addTargetIdentificationPanels(aCustomizerPanelFactories, aValueCustomizerPanelFactories, aCat10TrackType);
  }

  private static void addTargetIdentificationPanels(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactories, TLcyDataPropertyValueCustomizerPanelFactories aValueCustomizerPanelFactories, TLcdDataType aType) {
    // The outer TargetIdentification property has a structured type; that type is where the nested
    // TargetIdentification and STI properties are looked up.
    TLcdDataProperty targetIdentification = aType.getProperty("TargetIdentification");
    TLcdDataType targetIdentificationType = targetIdentification.getType();
    // The identification text gets an alphanumeric format of length 8, with false as its second
    // argument; the STI panel below passes null as its format.
    CustomizerPanelHelper.addCustomizerPanel(
        aCustomizerPanelFactories, aValueCustomizerPanelFactories, aType, FormatFactory.createAlphanumericFormat(8, false),
        targetIdentification, targetIdentificationType.getProperty("TargetIdentification"));
    CustomizerPanelHelper.addCustomizerPanel(
        aCustomizerPanelFactories, aValueCustomizerPanelFactories, aType, null,
        targetIdentification, targetIdentificationType.getProperty("STI"));
  }
}
