/*
 * Registers filter customizers for flight plan fields of an ASTERIX data type, in a nested layout
 * and a flat layout. addFlightPlanFilters reaches most fields through FlightPlanRelatedData, so
 * their paths start with that property. addFlatFlightPlanFilters finds the same fields on dataType
 * itself, with paths one step shorter. Both register the same fields in the same order with the
 * same formats. The names they look up, such as IFPS_FLIGHT_ID, FlightNumberType, FlightRulesType
 * and HighPriorityFlightType, differ from those looked up in FlightPlanAlternateFilters.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.editors.DataPropertyCustomizerFactory;

import java.util.List;

/**
 * This class has a static method to add the flight plan filters.
 */
class FlightPlanFilters {

  /**
   * Private constructor, because the class only holds static methods.
   */
  private FlightPlanFilters() {
  }

  /**
   * Add flight plan filters
   *
   * @param list     ordered list of actions to which menu items can be added
   * @param factory  used to create customizer items
   * @param dataType type of the data objects to customize
   */
  static void addFlightPlanFilters(List<ILcyCustomizerPanelFactory> list, DataPropertyCustomizerFactory factory, TLcdDataType dataType) {
    TLcdDataProperty targetIdentificationProperty = dataType.getProperty("TargetIdentification");
    TLcdDataType targetIdentificationType = targetIdentificationProperty.getType();
    // The outer TargetIdentification property is compound, and the identifier itself is a
    // same-named property of its type, so the path has two steps.
    TLcdDataProperty targetIdentification = targetIdentificationType.getProperty("TargetIdentification");
    // Alphanumeric format with 8 and false, unlike the 8 with true that AircraftFilters uses for a
    // top-level TargetIdentification.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createAlphanumericFormat(8, false), targetIdentificationProperty, targetIdentification);
    TLcdDataProperty STI = targetIdentificationType.getProperty("STI");
    // STI comes from the same compound type and is passed with no format.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, targetIdentificationProperty, STI);
    TLcdDataProperty flightPlanRelatedDataProperty = dataType.getProperty("FlightPlanRelatedData");
    // Every remaining field in this method is a property of FlightPlanRelatedData's type, reached
    // by a path that begins with flightPlanRelatedDataProperty.
    TLcdDataType flightPlanRelatedDataType = flightPlanRelatedDataProperty.getType();
    TLcdDataProperty callsignProperty = flightPlanRelatedDataType.getProperty("Callsign");
    // Callsign uses a fixed format of 7, the widest fixed format in this class.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(7, true), flightPlanRelatedDataProperty, callsignProperty);
    TLcdDataProperty IFPS_FLIGHT_ID = flightPlanRelatedDataType.getProperty("IFPS_FLIGHT_ID");
    TLcdDataType IFPS_FLIGHT_ID_TYPE = IFPS_FLIGHT_ID.getType();
    // Three-step path, FlightPlanRelatedData, then IFPS_FLIGHT_ID, then FlightNumberType, passed
    // with no format.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightPlanRelatedDataProperty, IFPS_FLIGHT_ID, IFPS_FLIGHT_ID_TYPE.getProperty("FlightNumberType"));
    // FlightNumber gets a bounded format of 134217727, which equals 2^27 − 1, with the flag false.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createBoundedFormat(134217727, false), flightPlanRelatedDataProperty, IFPS_FLIGHT_ID, IFPS_FLIGHT_ID_TYPE.getProperty("FlightNumber"));
    // FlightCategory is read from FlightPlanRelatedData's type, and its own type supplies the four
    // sub-properties below.
    TLcdDataProperty flightCategoryProperty = flightPlanRelatedDataType.getProperty("FlightCategory");
    TLcdDataType flightCategoryType = flightCategoryProperty.getType();
    // The four flight category calls reuse the FlightPlanRelatedData and FlightCategory steps,
    // change only the last property and pass no format.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightPlanRelatedDataProperty, flightCategoryProperty, flightCategoryType.getProperty("GeneralOrOperationalAirTraffic"));
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightPlanRelatedDataProperty, flightCategoryProperty, flightCategoryType.getProperty("FlightRulesType"));
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightPlanRelatedDataProperty, flightCategoryProperty, flightCategoryType.getProperty("RVSM"));
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightPlanRelatedDataProperty, flightCategoryProperty, flightCategoryType.getProperty("HighPriorityFlightType"));
    TLcdDataProperty typeOfAircraftProperty = flightPlanRelatedDataType.getProperty("TypeOfAircraft");
    // Aircraft type and both airports share a fixed format of 4 with the flag true, while wake
    // turbulence uses 1.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), flightPlanRelatedDataProperty, typeOfAircraftProperty);
    TLcdDataProperty wakeTurbulenceCategoryProperty = flightPlanRelatedDataType.getProperty("WakeTurbulenceCategory");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(1, true), flightPlanRelatedDataProperty, wakeTurbulenceCategoryProperty);
    TLcdDataProperty departureAirportProperty = flightPlanRelatedDataType.getProperty("DepartureAirport");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), flightPlanRelatedDataProperty, departureAirportProperty);
    TLcdDataProperty destinationAirportProperty = flightPlanRelatedDataType.getProperty("DestinationAirport");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), flightPlanRelatedDataProperty, destinationAirportProperty);
  }

  /**
   * Add flight plan filters for a flat data type
   *
   * @param list     ordered list of actions to which menu items can be added
   * @param factory  used to create customizer items
   * @param dataType type of the data objects to customize
   */
  static void addFlatFlightPlanFilters(List<ILcyCustomizerPanelFactory> list, DataPropertyCustomizerFactory factory, TLcdDataType dataType) {
    // Makes the same registrations in the same order as addFlightPlanFilters, but only
    // TargetIdentification keeps a nested step; the rest are read from dataType directly.
    TLcdDataProperty targetIdentificationProperty = dataType.getProperty("TargetIdentification");
    TLcdDataType targetIdentificationType = targetIdentificationProperty.getType();
    TLcdDataProperty targetIdentification = targetIdentificationType.getProperty("TargetIdentification");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createAlphanumericFormat(8, false), targetIdentificationProperty, targetIdentification);
    TLcdDataProperty STI = targetIdentificationType.getProperty("STI");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, targetIdentificationProperty, STI);
    TLcdDataProperty callsignProperty = dataType.getProperty("Callsign");
    // Single-step path, because Callsign is a direct property of dataType in this layout.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(7, true), callsignProperty);
    TLcdDataProperty IFPS_FLIGHT_ID = dataType.getProperty("IFPS_FLIGHT_ID");
    TLcdDataType IFPS_FLIGHT_ID_TYPE = IFPS_FLIGHT_ID.getType();
    // IFPS_FLIGHT_ID paths shrink to two steps here: IFPS_FLIGHT_ID, then FlightNumberType or
    // FlightNumber.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, IFPS_FLIGHT_ID, IFPS_FLIGHT_ID_TYPE.getProperty("FlightNumberType"));
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createBoundedFormat(134217727, false), IFPS_FLIGHT_ID, IFPS_FLIGHT_ID_TYPE.getProperty("FlightNumber"));
    TLcdDataProperty flightCategoryProperty = dataType.getProperty("FlightCategory");
    TLcdDataType flightCategoryType = flightCategoryProperty.getType();
    // Flight category fields use two-step paths starting at FlightCategory.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightCategoryProperty, flightCategoryType.getProperty("GeneralOrOperationalAirTraffic"));
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightCategoryProperty, flightCategoryType.getProperty("FlightRulesType"));
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightCategoryProperty, flightCategoryType.getProperty("RVSM"));
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightCategoryProperty, flightCategoryType.getProperty("HighPriorityFlightType"));
    TLcdDataProperty typeOfAircraftProperty = dataType.getProperty("TypeOfAircraft");
    // The remaining fields are top-level, so each path holds just one property.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), typeOfAircraftProperty);
    TLcdDataProperty wakeTurbulenceCategoryProperty = dataType.getProperty("WakeTurbulenceCategory");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(1, true), wakeTurbulenceCategoryProperty);
    TLcdDataProperty departureAirportProperty = dataType.getProperty("DepartureAirport");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), departureAirportProperty);
    TLcdDataProperty destinationAirportProperty = dataType.getProperty("DestinationAirport");
    // Destination airport is the last registration, matching the order of the nested method.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), destinationAirportProperty);
  }
}
