/*
 * Registers customizer panel factories for the nested fields of a data type's TargetIdentification
 * property. Both entry points delegate to the same routine. It looks up the composite property,
 * descends into its type, and asks CustomizerPanelHelper for two panels. One is for the inner
 * TargetIdentification field, with an alphanumeric format; the other is for the STI field, with no
 * format. The resulting factories are appended to the caller's list.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.dataproperty.TLcyDataPropertyValueCustomizerPanelFactories;

import java.util.List;

/**
 * Adds customizer panel factories for the TargetIdentification {@link com.luciad.datamodel.TLcdDataProperty}
 * of a {@link com.luciad.datamodel.TLcdDataType}.
 */
class TargetCustomizerFactories {

  private TargetCustomizerFactories() {
  }

  static void addTargetFactories(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactoriesSFCT, TLcyDataPropertyValueCustomizerPanelFactories aFactories, final TLcdDataType aType) {
    addFactoriesForType(aCustomizerPanelFactoriesSFCT, aFactories, aType);
  }

  static void addTargetFactoriesAlt(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactoriesSFCT, TLcyDataPropertyValueCustomizerPanelFactories aFactories, final TLcdDataType aType) {
    addFactoriesForType(aCustomizerPanelFactoriesSFCT, aFactories, aType);
  }

  private static void addFactoriesForType(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactoriesSFCT, TLcyDataPropertyValueCustomizerPanelFactories aFactories, TLcdDataType aType) {
    // TargetIdentification is a composite; its TargetIdentification and STI
    // sub-properties each get a customizer panel.
    TLcdDataProperty targedId = aType.getProperty("TargetIdentification");
    // The inner fields are looked up on the composite property's own type, not on aType.
    TLcdDataType subType = targedId.getType();
    TLcdDataProperty subTargetId = subType.getProperty("TargetIdentification");
    // The outer and inner properties are passed together, so the panel edits the nested value
    // reached through aType's TargetIdentification. The format is built with arguments 8 and
    // false.
    CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactoriesSFCT,
                                             aFactories, aType, FormatFactory.createAlphanumericFormat(8, false), targedId, subTargetId);

    TLcdDataProperty sti = subType.getProperty("STI");
    // The STI panel uses the same outer property but gets a null format instead of the
    // alphanumeric one.
    CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactoriesSFCT,
                                             aFactories, aType, null, targedId, sti);

  }

}
