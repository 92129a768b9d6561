/*
 * Registers customizers for callsign and related fields of an ASTERIX data type, one
 * addPropertyCustomizer call per field. Each call gets the target list, the factory, the root data
 * type, an optional format and a property path. Top-level fields use a one-element path. The three
 * FlightCategory fields use a two-element path that starts at FlightCategory and ends at a
 * property of FlightCategory's own type.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.editors.DataPropertyCustomizerFactory;

import java.util.List;

/**
 * This class has a static method to add all the callsign filters.
 */
class CallsignFilters {

  /**
   * Private, so the class only serves as a holder for its static method.
   */
  private CallsignFilters() {
  }

  /**
   * Add callsign filters
   *
   * @param list     ordered list of actions to which menu items can be added
   * @param factory  used to create customizer items
   * @param dataType type of the data objects to customize
   */
  static void addCallsignFilters(List<ILcyCustomizerPanelFactory> list, DataPropertyCustomizerFactory factory, TLcdDataType dataType) {
    // Each property is resolved by its exact name on dataType, so renaming a property in the data
    // model means renaming it here too.
    TLcdDataProperty callsignProperty = dataType.getProperty("Callsign");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(7, true), callsignProperty);

    TLcdDataProperty departureAirportProperty = dataType.getProperty("DepartureAirport");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), departureAirportProperty);

    TLcdDataProperty destinationAirportProperty = dataType.getProperty("DestinationAirport");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), destinationAirportProperty);

    TLcdDataProperty PLNNumberProperty = dataType.getProperty("PLNNumber");
    // The bounded format gets 65535 (2^16 − 1) with the flag true here, while SubCategory below
    // gets 7 with the flag false.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createBoundedFormat(65535, true), PLNNumberProperty);

    TLcdDataProperty categoryOfTurbulenceProperty = dataType.getProperty("CategoryOfTurbulence");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(1, true), categoryOfTurbulenceProperty);

    TLcdDataProperty typeOfAircraftProperty = dataType.getProperty("TypeOfAircraft");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), typeOfAircraftProperty);

    TLcdDataProperty flightCategoryProperty = dataType.getProperty("FlightCategory");
    // FlightCategory is a compound property; its type is looked up once and supplies the three
    // nested properties used below.
    TLcdDataType flightCategoryPropertyType = flightCategoryProperty.getType();

    TLcdDataProperty subCategoryProperty = flightCategoryPropertyType.getProperty("SubCategory");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createBoundedFormat(7, false), flightCategoryProperty, subCategoryProperty);

    TLcdDataProperty generalAirTrafficVsOperationalAirTrafficProperty = flightCategoryPropertyType.getProperty("GeneralAirTrafficVsOperationalAirTraffic");
    // No format is passed for this nested field or for FlightRules below.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightCategoryProperty, generalAirTrafficVsOperationalAirTrafficProperty);

    TLcdDataProperty flightRulesProperty = flightCategoryPropertyType.getProperty("FlightRules");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightCategoryProperty, flightRulesProperty);
  }
}
