/*
 * Adds two customizer panel factories for an emitter category type: first EmitterCategory with no
 * format, then TargetIdentification with the alphanumeric format (8, true). This is the reverse of
 * the order AdsbCustomizerPanels uses for the same kind of fields.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.dataproperty.TLcyDataPropertyValueCustomizerPanelFactories;

import java.util.List;

class EmitterCategoryCustomizerPanels {

  private EmitterCategoryCustomizerPanels() { // Utility class, prevents construction
  }

  static void addPanels(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactories, TLcyDataPropertyValueCustomizerPanelFactories aValueCustomizerPanelFactories, TLcdDataType aEmitterCategoryType) {

    // Both properties are direct members of aEmitterCategoryType, so each path holds one property.
    TLcdDataProperty emitterCategory = aEmitterCategoryType.getProperty("EmitterCategory");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aEmitterCategoryType, null, emitterCategory);

    TLcdDataProperty targetId = aEmitterCategoryType.getProperty("TargetIdentification");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aEmitterCategoryType, FormatFactory.createAlphanumericFormat(8,true), targetId);
  }
}
