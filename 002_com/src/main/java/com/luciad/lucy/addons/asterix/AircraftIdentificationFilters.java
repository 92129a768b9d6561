package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.editors.DataPropertyCustomizerFactory;

import java.util.List;

/**
 * This class has a static method to add the aircraft identification filters.
 */
class AircraftIdentificationFilters {

  /**
   * Only static methods; not meant to be instantiated.
   */
  private AircraftIdentificationFilters() {
  }

  /**
   * Add aircraft identification filters
   *
   * @param list     ordered list of actions to which menu items can be added
   * @param factory  used to create customizer items
   * @param dataType type of the data objects to customize
   */
  static void addAircraftIdentificationFilters(List<ILcyCustomizerPanelFactory> list, DataPropertyCustomizerFactory factory, TLcdDataType dataType) {
    // Add Aircraft Identification filters
    TLcdDataProperty aircraftIdentificationProperty = dataType.getProperty("AircraftIdentification");
    // A single top-level property with an 8-character alphanumeric format and true, as in the flat
    // aircraft and emitter filters.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createAlphanumericFormat(8, true), aircraftIdentificationProperty);
  }
}
