package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.property.PropertyCustomizerBuilder;
import com.luciad.lucy.gui.customizer.property.PropertyFilterFactory;
import com.luciad.util.ILcdFilter;

import java.text.Format;
import java.util.List;

class AsterixPropertyHelper {

  /**
   * If a format is specified, add a customizer that presents the value with this format.
   * Otherwise, add a default customizer if the factory is applicable to the last property.
   *
   * @param aCustomizerPanelFactories The list of factories to which the newly created customizer
   *                                  should be added.
   * @param aFactory                  The factory used to create suitable customizers.
   * @param aDataType                 The data type containing the properties.
   * @param aSettings                 The format used to present the value, or null.
   * @param aDataProperty             The properties leading to the value; the last element
   *                                  should contain the value.
   */
  static void addPropertyCustomizer(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactories, PropertyCustomizerBuilder aFactory, TLcdDataType aDataType, Format aSettings, TLcdDataProperty... aDataProperty) {
    // The filter selects the value reached through the whole property path in the given data type.
    ILcdFilter filter = PropertyFilterFactory.createFilter(
        aDataType, aDataProperty);
    if (aSettings != null) {
      aCustomizerPanelFactories.add(aFactory.createCustomizer(filter, aSettings));
    } else {
      // Without a format, only the last property of the path decides applicability; at least one
      // property must be passed or this index is out of bounds.
      TLcdDataProperty dataProperty = aDataProperty[aDataProperty.length - 1];
      // If the factory is not applicable, nothing is added and the list is left unchanged.
      if (aFactory.isApplicable(dataProperty)) {
        aCustomizerPanelFactories.add(aFactory.createCustomizer(dataProperty, filter));
      }
    }
  }
}
