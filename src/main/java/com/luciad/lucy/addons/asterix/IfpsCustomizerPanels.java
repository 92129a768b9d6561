/*
 * Registers customizer panel factories for the fields of a flight plan data type in two layouts:
 * one nests most fields under FlightPlanRelatedData, and the other holds them directly. The field
 * set, order and formats match Cat62CustomizerPanels, but several property names differ:
 * IFPSFlightId with Type and Number, and GeneralVsOperationalAirTraffic and Priority in the flight
 * category. Each field's path runs from a property of the root type down through the types of its
 * parents, and each call appends one factory to the caller's list.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.dataproperty.TLcyDataPropertyValueCustomizerPanelFactories;

import java.util.List;

class IfpsCustomizerPanels {

  private IfpsCustomizerPanels() { // Utility class, prevents construction
  }

  /**
   * Every path starts at a property of aCat169FlightPlanType. After the target identification
   * pair, that first step is always FlightPlanRelatedData.
   */
  static void addNestedFlightPlanPanels(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactories, TLcyDataPropertyValueCustomizerPanelFactories aValueCustomizerPanelFactories, TLcdDataType aCat169FlightPlanType) {
    TLcdDataProperty targetIdentification = aCat169FlightPlanType.getProperty("TargetIdentification");
    TLcdDataType targetIdentificationType = targetIdentification.getType();
    // The inner and outer properties share the name TargetIdentification, so the inner one has to
    // be fetched from targetIdentificationType. The root-type lookup above returns the outer one.
    TLcdDataProperty subTargetIdentification = targetIdentificationType.getProperty("TargetIdentification");
    // The alphanumeric format arguments for this nested identification are (8, false), as in
    // Cat62CustomizerPanels.
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlightPlanType, FormatFactory.createAlphanumericFormat(8, false),
            targetIdentification, subTargetIdentification);
    // STI shares the outer TargetIdentification as its first path step and gets no format.
    TLcdDataProperty sti = targetIdentificationType.getProperty("STI");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlightPlanType, null,
            targetIdentification, sti);

    TLcdDataProperty flightPlanRelatedData = aCat169FlightPlanType.getProperty("FlightPlanRelatedData");
    TLcdDataType flightPlanRelatedDataType = flightPlanRelatedData.getType();
    // Callsign is resolved on flightPlanRelatedDataType and gets createLatin1Format(7, true), the
    // same as the Callsign panel in FlightPlanCustomizerPanels.
    TLcdDataProperty callSign = flightPlanRelatedDataType.getProperty("Callsign");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlightPlanType, FormatFactory.createLatin1Format(7, true),
            flightPlanRelatedData, callSign);

    // IFPSFlightId has its own type, so its Type and Number fields use three-step paths. These
    // names must match this data model, which spells them differently from the IFPS_FLIGHT_ID,
    // FlightNumberType and FlightNumber used for Cat62.
    TLcdDataProperty flightId = flightPlanRelatedDataType.getProperty("IFPSFlightId");
    TLcdDataType flightIdType = flightId.getType();
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlightPlanType, null,
            flightPlanRelatedData, flightId, flightIdType.getProperty("Type"));
    // Number is bounded by 134217727, which is 2^27 − 1, with false, while Type above has no
    // format.
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlightPlanType, FormatFactory.createIntegerFormat(134217727, false),
            flightPlanRelatedData, flightId, flightIdType.getProperty("Number"));

    // The four category fields share the path prefix (flightPlanRelatedData, flightCategory), and
    // none gets a format. GeneralVsOperationalAirTraffic and Priority are the names this type
    // uses.
    TLcdDataProperty flightCategory = flightPlanRelatedDataType.getProperty("FlightCategory");
    TLcdDataType flightCategoryType = flightCategory.getType();
    CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                                             aCat169FlightPlanType, null,
                                             flightPlanRelatedData, flightCategory, flightCategoryType.getProperty("GeneralVsOperationalAirTraffic"));
    CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                                             aCat169FlightPlanType, null,
                                             flightPlanRelatedData, flightCategory, flightCategoryType.getProperty("FlightRules"));
    CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                                             aCat169FlightPlanType, null,
                                             flightPlanRelatedData, flightCategory, flightCategoryType.getProperty("RVSM"));
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlightPlanType, null,
            flightPlanRelatedData, flightCategory, flightCategoryType.getProperty("Priority"));

    // Aircraft type, wake turbulence category and both airports use createLatin1Format with 4, 1,
    // 4 and 4 respectively, each with true.
    TLcdDataProperty typeOfAircraft = flightPlanRelatedDataType.getProperty("TypeOfAircraft");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlightPlanType, FormatFactory.createLatin1Format(4, true),
            flightPlanRelatedData, typeOfAircraft);

    TLcdDataProperty wakeTurbulenceCategory = flightPlanRelatedDataType.getProperty("WakeTurbulenceCategory");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlightPlanType, FormatFactory.createLatin1Format(1, true),
            flightPlanRelatedData, wakeTurbulenceCategory);

    TLcdDataProperty departureAirport = flightPlanRelatedDataType.getProperty("DepartureAirport");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlightPlanType, FormatFactory.createLatin1Format(4, true),
            flightPlanRelatedData, departureAirport);

    TLcdDataProperty destinationAirport = flightPlanRelatedDataType.getProperty("DestinationAirport");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlightPlanType, FormatFactory.createLatin1Format(4, true),
            flightPlanRelatedData, destinationAirport);
  }

  /**
   * Adds the same fields as addNestedFlightPlanPanels, but Callsign, IFPSFlightId, FlightCategory
   * and everything after them are direct properties of aCat169FlatFlightPlanType. Each of their
   * paths therefore loses the FlightPlanRelatedData step, and only TargetIdentification still
   * needs a nested lookup.
   */
  static void addFlatFlightPlanPanels(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactories, TLcyDataPropertyValueCustomizerPanelFactories aValueCustomizerPanelFactories, TLcdDataType aCat169FlatFlightPlanType) {
    TLcdDataProperty targedId = aCat169FlatFlightPlanType.getProperty("TargetIdentification");
    TLcdDataType targedIdType = targedId.getType();
    // The inner identification again comes from the property's own type, because the outer and
    // inner property names are the same.
    TLcdDataProperty targetIdentificationSub = targedIdType.getProperty("TargetIdentification");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlatFlightPlanType, FormatFactory.createAlphanumericFormat(8, false),
            targedId, targetIdentificationSub);
    TLcdDataProperty sti = targedIdType.getProperty("STI");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlatFlightPlanType, null,
            targedId, sti);

    // Callsign is looked up on the root type and passed as a one-element path.
    TLcdDataProperty subCategory = aCat169FlatFlightPlanType.getProperty("Callsign");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlatFlightPlanType, FormatFactory.createLatin1Format(7, true),
            subCategory);

    // The flight ID paths shrink to two steps: IFPSFlightId, then Type or Number.
    TLcdDataProperty flightId = aCat169FlatFlightPlanType.getProperty("IFPSFlightId");
    TLcdDataType flightIdType = flightId.getType();
    CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                                             aCat169FlatFlightPlanType, null,
                                             flightId, flightIdType.getProperty("Type"));
    // Keep this bound in step with the nested method, which passes the same 134217727 and false.
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlatFlightPlanType, FormatFactory.createIntegerFormat(134217727, false),
            flightId, flightIdType.getProperty("Number"));

    // Category fields resolve against flightCategoryType with two-step paths (flightCategory,
    // field). Changing a name here but not in the nested method would make the two layouts
    // disagree.
    TLcdDataProperty flightCategory = aCat169FlatFlightPlanType.getProperty("FlightCategory");
    TLcdDataType flightCategoryType = flightCategory.getType();
    CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                                             aCat169FlatFlightPlanType, null,
                                             flightCategory, flightCategoryType.getProperty("GeneralVsOperationalAirTraffic"));
    CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                                             aCat169FlatFlightPlanType, null,
                                             flightCategory, flightCategoryType.getProperty("FlightRules"));
    CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                                             aCat169FlatFlightPlanType, null,
                                             flightCategory, flightCategoryType.getProperty("RVSM"));
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlatFlightPlanType, null,
            flightCategory, flightCategoryType.getProperty("Priority"));

    // The last four fields are direct properties with single-element paths, added in the same
    // order and with the same formats as in the nested layout.
    TLcdDataProperty typeOfAircraft = aCat169FlatFlightPlanType.getProperty("TypeOfAircraft");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlatFlightPlanType, FormatFactory.createLatin1Format(4, true),
            typeOfAircraft);

    TLcdDataProperty wakeTurbulenceCategory = aCat169FlatFlightPlanType.getProperty("WakeTurbulenceCategory");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlatFlightPlanType, FormatFactory.createLatin1Format(1, true),
            wakeTurbulenceCategory);

    TLcdDataProperty departureAirport = aCat169FlatFlightPlanType.getProperty("DepartureAirport");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlatFlightPlanType, FormatFactory.createLatin1Format(4, true),
            departureAirport);

    TLcdDataProperty destinationAirport = aCat169FlatFlightPlanType.getProperty("DestinationAirport");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories,
            aCat169FlatFlightPlanType, FormatFactory.createLatin1Format(4, true),
            destinationAirport);
  }

}
