/*
 * Registers filter customizers for flight plan data in two layouts of a data type.
 * addFlightPlanAlternateFilters reads the flight plan fields nested under FlightPlanRelatedData,
 * so their property paths start with that property. addFlatAlternateFilters finds the same fields
 * directly on dataType and drops that first step. Both start with the nested TargetIdentification
 * pair. They use the property names IFPSFlightId, Type, Number, GeneralVsOperationalAirTraffic and
 * Priority, which differ from the names FlightPlanFilters looks up.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.editors.DataPropertyCustomizerFactory;

import java.util.List;

/**
 * This class has a static method to add the flight plan alternate filters.
 */
class FlightPlanAlternateFilters {

  /**
   * Private, so the class only holds its two static methods.
   */
  private FlightPlanAlternateFilters() {
  }

  /**
   * Each call passes the root type plus a path of properties, each step a property of the previous
   * step's type, down to the field being filtered.
   */
  static void addFlightPlanAlternateFilters(List<ILcyCustomizerPanelFactory> list, DataPropertyCustomizerFactory factory, TLcdDataType dataType) {
    TLcdDataProperty targetIdentificationProperty = dataType.getProperty("TargetIdentification");
    TLcdDataType targetIdentificationTYpe = targetIdentificationProperty.getType();
    // The outer TargetIdentification property is compound and its type holds a property with the
    // same name, so the path is TargetIdentification, then TargetIdentification.
    TLcdDataProperty targetIdentification = targetIdentificationTYpe.getProperty("TargetIdentification");
    // The alphanumeric format gets 8 with the flag false here, while AircraftFilters and
    // EmitterCategoryFilters use 8 with true for a top-level TargetIdentification.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createAlphanumericFormat(8, false), targetIdentificationProperty, targetIdentification);
    // STI is a sibling of the inner identification property within the same compound type, and it
    // gets no format.
    TLcdDataProperty STI = targetIdentificationTYpe.getProperty("STI");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, targetIdentificationProperty, STI);
    TLcdDataProperty flightPlanRelatedDataProperty = dataType.getProperty("FlightPlanRelatedData");
    // The type of FlightPlanRelatedData supplies every flight plan field below, and each of those
    // paths begins with flightPlanRelatedDataProperty.
    TLcdDataType flightPlanRelatedDataType = flightPlanRelatedDataProperty.getType();
    TLcdDataProperty callsignProperty = flightPlanRelatedDataType.getProperty("Callsign");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(7, true), flightPlanRelatedDataProperty, callsignProperty);
    TLcdDataProperty IFPS_FLIGHT_ID = flightPlanRelatedDataType.getProperty("IFPSFlightId");
    TLcdDataType IFPS_FLIGHT_ID_TYPE = IFPS_FLIGHT_ID.getType();
    // Three-step path, FlightPlanRelatedData, then IFPSFlightId, then Type; null means no format
    // is passed.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightPlanRelatedDataProperty, IFPS_FLIGHT_ID, IFPS_FLIGHT_ID_TYPE.getProperty("Type"));
    // The bounded format gets 134217727, which equals 2^27 − 1.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createBoundedFormat(134217727, false), flightPlanRelatedDataProperty, IFPS_FLIGHT_ID, IFPS_FLIGHT_ID_TYPE.getProperty("Number"));
    TLcdDataProperty flightCategoryProperty = flightPlanRelatedDataType.getProperty("FlightCategory");
    TLcdDataType flightCategoryType = flightCategoryProperty.getType();
    // The four flight category calls share one two-step prefix and differ only in the last
    // property.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightPlanRelatedDataProperty, flightCategoryProperty, flightCategoryType.getProperty("GeneralVsOperationalAirTraffic"));
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightPlanRelatedDataProperty, flightCategoryProperty, flightCategoryType.getProperty("FlightRules"));
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightPlanRelatedDataProperty, flightCategoryProperty, flightCategoryType.getProperty("RVSM"));
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightPlanRelatedDataProperty, flightCategoryProperty, flightCategoryType.getProperty("Priority"));
    TLcdDataProperty typeOfAircraftProperty = flightPlanRelatedDataType.getProperty("TypeOfAircraft");
    // Type of aircraft and both airports use a fixed format of 4 and wake turbulence uses a fixed
    // format of 1, all with the flag true.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), flightPlanRelatedDataProperty, typeOfAircraftProperty);
    TLcdDataProperty wakeTurbulenceCategoryProperty = flightPlanRelatedDataType.getProperty("WakeTurbulenceCategory");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(1, true), flightPlanRelatedDataProperty, wakeTurbulenceCategoryProperty);
    TLcdDataProperty departureAirportProperty = flightPlanRelatedDataType.getProperty("DepartureAirport");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), flightPlanRelatedDataProperty, departureAirportProperty);
    TLcdDataProperty destinationAirportProperty = flightPlanRelatedDataType.getProperty("DestinationAirport");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), flightPlanRelatedDataProperty, destinationAirportProperty);
  }

  /**
   * Registers the same fields as the nested variant, in the same order, but looks up Callsign,
   * IFPSFlightId, FlightCategory and the rest on dataType itself, so each of those paths is one
   * step shorter.
   */
  static void addFlatAlternateFilters(List<ILcyCustomizerPanelFactory> list, DataPropertyCustomizerFactory factory, TLcdDataType dataType) {
    TLcdDataProperty targetIdentificationProperty = dataType.getProperty("TargetIdentification");
    TLcdDataType targetIdentificationTYpe = targetIdentificationProperty.getType();
    TLcdDataProperty targetIdentification = targetIdentificationTYpe.getProperty("TargetIdentification");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createAlphanumericFormat(8, false), targetIdentificationProperty, targetIdentification);
    TLcdDataProperty STI = targetIdentificationTYpe.getProperty("STI");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, targetIdentificationProperty, STI);
    TLcdDataProperty callsignProperty = dataType.getProperty("Callsign");
    // Single-step path, since Callsign sits directly on dataType here.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(7, true), callsignProperty);
    TLcdDataProperty IFPS_FLIGHT_ID = dataType.getProperty("IFPSFlightId");
    TLcdDataType IFPS_FLIGHT_ID_TYPE = IFPS_FLIGHT_ID.getType();
    // Two-step path, IFPSFlightId then Type, against three steps in the nested variant.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, IFPS_FLIGHT_ID, IFPS_FLIGHT_ID_TYPE.getProperty("Type"));
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createBoundedFormat(134217727, false), IFPS_FLIGHT_ID, IFPS_FLIGHT_ID_TYPE.getProperty("Number"));
    TLcdDataProperty flightCategoryProperty = dataType.getProperty("FlightCategory");
    TLcdDataType flightCategoryType = flightCategoryProperty.getType();
    // Flight category sub-properties are reached through a two-step path starting at
    // FlightCategory.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightCategoryProperty, flightCategoryType.getProperty("GeneralVsOperationalAirTraffic"));
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightCategoryProperty, flightCategoryType.getProperty("FlightRules"));
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightCategoryProperty, flightCategoryType.getProperty("RVSM"));
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, flightCategoryProperty, flightCategoryType.getProperty("Priority"));
    TLcdDataProperty typeOfAircraftProperty = dataType.getProperty("TypeOfAircraft");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), typeOfAircraftProperty);
    TLcdDataProperty wakeTurbulenceCategoryProperty = dataType.getProperty("WakeTurbulenceCategory");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(1, true), wakeTurbulenceCategoryProperty);
    TLcdDataProperty departureAirportProperty = dataType.getProperty("DepartureAirport");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), departureAirportProperty);
    TLcdDataProperty destinationAirportProperty = dataType.getProperty("DestinationAirport");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createFixedFormat(4, true), destinationAirportProperty);
  }
}
