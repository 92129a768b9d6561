/*
 * Registers customizer panel factories for the fields of a flight plan data type in two layouts.
 * In one layout most fields sit under a FlightPlanRelatedData property, and in the flat one they
 * hang directly off the type. Both methods add the same fields in the same order with the same
 * formats, and they differ only in the property path passed to CustomizerPanelHelper. A path
 * starts at a property of the root type, and for nested fields it continues with properties looked
 * up on that property's own type, so the deepest paths here have three steps.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.dataproperty.TLcyDataPropertyValueCustomizerPanelFactories;

import java.util.List;

class Cat62CustomizerPanels {

    private Cat62CustomizerPanels() { // Utility class, prevents construction
    }

    /**
     * Every path starts at a property of aCat62FlightPlanType. After the two TargetIdentification
     * entries, that first step is always FlightPlanRelatedData, and each field is looked up on its
     * type rather than on the root type.
     */
    static void addNestedFlightPlanPanels(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactories, TLcyDataPropertyValueCustomizerPanelFactories aValueCustomizerPanelFactories, TLcdDataType aCat62FlightPlanType) {
        TLcdDataProperty targetIdentification = aCat62FlightPlanType.getProperty("TargetIdentification");
        TLcdDataType targetIdentificationType = targetIdentification.getType();
        // The inner property has the same name, TargetIdentification, as its parent, so it must be
        // fetched from targetIdentificationType. The root-type lookup just above returns the outer
        // property.
        TLcdDataProperty subTargetIdentification = targetIdentificationType.getProperty("TargetIdentification");
        // The path (targetIdentification, subTargetIdentification) points the panel at the inner
        // field. Its alphanumeric format gets (8, false), whereas the ADS-B panels pass true.
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlightPlanType, FormatFactory.createAlphanumericFormat(8, false),
                targetIdentification, subTargetIdentification);
        // STI is a sibling of the inner identification, so it reuses the same first path step and
        // gets no format.
        TLcdDataProperty sti = targetIdentificationType.getProperty("STI");
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlightPlanType, null,
                targetIdentification, sti);

        TLcdDataProperty flightPlanRelatedData = aCat62FlightPlanType.getProperty("FlightPlanRelatedData");
        TLcdDataType flightPlanRelatedDataType = flightPlanRelatedData.getType();
        // Callsign and every flight plan field below are read from flightPlanRelatedDataType, so
        // each of their paths begins with flightPlanRelatedData.
        TLcdDataProperty callSign = flightPlanRelatedDataType.getProperty("Callsign");
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlightPlanType, FormatFactory.createLatin1Format(7, true),
                flightPlanRelatedData, callSign);

        // IFPS_FLIGHT_ID has its own type, so FlightNumberType and FlightNumber need three-step
        // paths: FlightPlanRelatedData, then IFPS_FLIGHT_ID, then the field.
        TLcdDataProperty flightId = flightPlanRelatedDataType.getProperty("IFPS_FLIGHT_ID");
        TLcdDataType flightIdType = flightId.getType();
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlightPlanType, null,
                flightPlanRelatedData, flightId, flightIdType.getProperty("FlightNumberType"));
        // The integer format gets the bound 134217727, which is 2^27 − 1, with false. The
        // PLNNumber panel in FlightPlanCustomizerPanels passes 65535 with true instead.
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlightPlanType, FormatFactory.createIntegerFormat(134217727, false),
                flightPlanRelatedData, flightId, flightIdType.getProperty("FlightNumber"));

        // The four flight category fields share one parent path and none gets a format. Their
        // names must match this data type exactly, and they differ from the names the IFPS variant
        // looks up for the corresponding fields.
        TLcdDataProperty flightCategory = flightPlanRelatedDataType.getProperty("FlightCategory");
        TLcdDataType flightCategoryType = flightCategory.getType();
        CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                                                 aCat62FlightPlanType, null,
                                                 flightPlanRelatedData, flightCategory, flightCategoryType.getProperty("GeneralOrOperationalAirTraffic"));
        CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                                                 aCat62FlightPlanType, null,
                                                 flightPlanRelatedData, flightCategory, flightCategoryType.getProperty("FlightRulesType"));
        CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                                                 aCat62FlightPlanType, null,
                                                 flightPlanRelatedData, flightCategory, flightCategoryType.getProperty("RVSM"));
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlightPlanType, null,
                flightPlanRelatedData, flightCategory, flightCategoryType.getProperty("HighPriorityFlightType"));

        // The remaining fields use createLatin1Format with true: 4 for aircraft type and both
        // airports, and 1 for wake turbulence category.
        TLcdDataProperty typeOfAircraft = flightPlanRelatedDataType.getProperty("TypeOfAircraft");
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlightPlanType, FormatFactory.createLatin1Format(4, true),
                flightPlanRelatedData, typeOfAircraft);

        TLcdDataProperty wakeTurbulenceCategory = flightPlanRelatedDataType.getProperty("WakeTurbulenceCategory");
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlightPlanType, FormatFactory.createLatin1Format(1, true),
                flightPlanRelatedData, wakeTurbulenceCategory);

        TLcdDataProperty departureAirport = flightPlanRelatedDataType.getProperty("DepartureAirport");
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlightPlanType, FormatFactory.createLatin1Format(4, true),
                flightPlanRelatedData, departureAirport);

        TLcdDataProperty destinationAirport = flightPlanRelatedDataType.getProperty("DestinationAirport");
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlightPlanType, FormatFactory.createLatin1Format(4, true),
                flightPlanRelatedData, destinationAirport);
    }

    /**
     * Adds the same panels as addNestedFlightPlanPanels, but each path is one step shorter because
     * Callsign, IFPS_FLIGHT_ID, FlightCategory and the fields after them are properties of
     * aCat62FlatFlightPlanType itself. TargetIdentification keeps its two-step path, since it is
     * nested in both layouts.
     */
    static void addFlatFlightPlanPanels(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactories, TLcyDataPropertyValueCustomizerPanelFactories aValueCustomizerPanelFactories, TLcdDataType aCat62FlatFlightPlanType) {
        TLcdDataProperty targedId = aCat62FlatFlightPlanType.getProperty("TargetIdentification");
        TLcdDataType targedIdType = targedId.getType();
        // As in the nested layout, the inner identification is resolved on the property's own
        // type.
        TLcdDataProperty targetIdentificationSub = targedIdType.getProperty("TargetIdentification");
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlatFlightPlanType, FormatFactory.createAlphanumericFormat(8, false),
                targedId, targetIdentificationSub);
        TLcdDataProperty sti = targedIdType.getProperty("STI");
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlatFlightPlanType, null,
                targedId, sti);

        // Callsign is a direct property here, so its path has a single element.
        TLcdDataProperty subCategory = aCat62FlatFlightPlanType.getProperty("Callsign");
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlatFlightPlanType, FormatFactory.createLatin1Format(7, true),
                subCategory);

        // The flight ID fields need only two steps here, IFPS_FLIGHT_ID and then the field, and
        // FlightNumber keeps the bound 134217727.
        TLcdDataProperty flightId = aCat62FlatFlightPlanType.getProperty("IFPS_FLIGHT_ID");
        TLcdDataType flightIdType = flightId.getType();
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlatFlightPlanType, null,
                flightId, flightIdType.getProperty("FlightNumberType"));
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlatFlightPlanType, FormatFactory.createIntegerFormat(134217727, false),
                flightId, flightIdType.getProperty("FlightNumber"));

        // Category fields resolve against flightCategoryType. A rename in the data model has to be
        // applied in both methods to keep the two layouts in step.
        TLcdDataProperty flightCategory = aCat62FlatFlightPlanType.getProperty("FlightCategory");
        TLcdDataType flightCategoryType = flightCategory.getType();
        CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                                                 aCat62FlatFlightPlanType, null,
                                                 flightCategory, flightCategoryType.getProperty("GeneralOrOperationalAirTraffic"));
        CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                                                 aCat62FlatFlightPlanType, null,
                                                 flightCategory, flightCategoryType.getProperty("FlightRulesType"));
        CustomizerPanelHelper.addCustomizerPanel(aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                                                 aCat62FlatFlightPlanType, null,
                                                 flightCategory, flightCategoryType.getProperty("RVSM"));
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlatFlightPlanType, null,
                flightCategory, flightCategoryType.getProperty("HighPriorityFlightType"));

        // From here on the fields are direct properties with single-element paths and the same
        // Latin-1 formats as in the nested layout.
        TLcdDataProperty typeOfAircraft = aCat62FlatFlightPlanType.getProperty("TypeOfAircraft");
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlatFlightPlanType, FormatFactory.createLatin1Format(4, true),
                typeOfAircraft);

        TLcdDataProperty wakeTurbulenceCategory = aCat62FlatFlightPlanType.getProperty("WakeTurbulenceCategory");
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlatFlightPlanType, FormatFactory.createLatin1Format(1, true),
                wakeTurbulenceCategory);

        TLcdDataProperty departureAirport = aCat62FlatFlightPlanType.getProperty("DepartureAirport");
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlatFlightPlanType, FormatFactory.createLatin1Format(4, true),
                departureAirport);

        TLcdDataProperty destinationAirport = aCat62FlatFlightPlanType.getProperty("DestinationAirport");
        CustomizerPanelHelper.addCustomizerPanel(
                aCustomizerPanelFactories, aValueCustomizerPanelFactories,
                aCat62FlatFlightPlanType, FormatFactory.createLatin1Format(4, true),
                destinationAirport);
    }

}
