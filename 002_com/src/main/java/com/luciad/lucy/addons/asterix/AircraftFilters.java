package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.editors.DataPropertyCustomizerFactory;

import java.util.List;

/**
 * This class has a static method to add all the aircraft filters.
 */
class AircraftFilters {

  /**
   * Only static methods; not meant to be instantiated.
   */
  private AircraftFilters() {
  }

  /**
   * Add aircraft filters
   *
   * @param list     ordered list of actions to which menu items can be added
   * @param factory  used to create customizer items
   * @param dataType type of the data objects to customize
   */
  static void addAircraftFilters(List<ILcyCustomizerPanelFactory> list, DataPropertyCustomizerFactory factory, TLcdDataType dataType) {
    // add target identifications
    TLcdDataProperty targetIdentificationsProperty = dataType.getProperty("TargetIdentification");
    // This is a single-level path with true, like EmitterCategoryFilters.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createAlphanumericFormat(8, true), targetIdentificationsProperty);

    // add aircraft types
    TLcdDataProperty aircraftTypesProperty = dataType.getProperty("AircraftType");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), aircraftTypesProperty);

    // add ADS-B categories
    TLcdDataProperty categoriesProperty = dataType.getProperty("ADSBEmitterCategory");
    // No format for the category.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, categoriesProperty);
  }
}
