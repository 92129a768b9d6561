package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.dataproperty.TLcyDataPropertyValueCustomizerPanelFactories;
import com.luciad.lucy.gui.customizer.dataproperty.TLcyDataPropertyValueFilters;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdDataPropertyValueContext;

import java.text.Format;
import java.util.List;

/**
 * Static helper for adding data-property customizer panel factories to a list.
 */
class CustomizerPanelHelper {

  /**
   * Adds a customizer panel factory to the given list for the leaf data property in the given path.
   *
   * @param customizerPanelFactories The list of all customizer panel factories to which a new
   *                                 customizer panel factory will be added.
   * @param aFactories The factories that will be used to create the customizer panel factory.
   * @param aDataType The data type to which the data properties belong.
   * @param aFormat An optional format which is used to format values. If the value is
   *                <code>null</code>, a default customizer panel factory for the leaf property
   *                is used, if one can be created.
   * @param aDataProperties The data properties chain of which the last one is used to
   *                        retrieve and store the values. All data properties must belong to
   *                        this data type.
   */
  static void addCustomizerPanel(List<ILcyCustomizerPanelFactory> customizerPanelFactories,
                                 TLcyDataPropertyValueCustomizerPanelFactories aFactories,
                                 TLcdDataType aDataType, Format aFormat,
                                 TLcdDataProperty... aDataProperties) {

    // The filter matches the whole property path, while only the leaf property is used for the
    // value.
    ILcdFilter<TLcdDataPropertyValueContext> filter = TLcyDataPropertyValueFilters.createFilter(aDataType, aDataProperties);
    if (aFormat != null) {
      // A given format always takes precedence and produces a text field, whatever the property
      // type.
      customizerPanelFactories.add(aFactories.createTextFieldCustomizerPanelFactory(filter, aFormat));
    } else {
      // use the last (leaf) property
      TLcdDataProperty leafProperty = aDataProperties[aDataProperties.length - 1];
      // If no factory can handle the leaf property, nothing is added and the list is left
      // unchanged.
      if (aFactories.canCreateCustomizerPanelFactory(leafProperty)) {
        customizerPanelFactories.add(aFactories.createCustomizerPanelFactory(leafProperty, filter));
      }
    }
  }
}
