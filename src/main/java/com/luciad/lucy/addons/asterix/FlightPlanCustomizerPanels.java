/*
 * Registers customizer panel factories for a flight plan type: six direct fields with text or
 * integer formats, then three fields of the nested FlightCategory property. Panels are appended to
 * the caller's list in the order of the calls. The nested fields are found on the FlightCategory
 * property's own type and passed as the two-step path (FlightCategory, field).
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.dataproperty.TLcyDataPropertyValueCustomizerPanelFactories;

import java.util.List;

class FlightPlanCustomizerPanels {

  private FlightPlanCustomizerPanels() { // Utility class, prevents construction
  }

  static void addPanels(List<ILcyCustomizerPanelFactory> aCustomizerPanelFactories, TLcyDataPropertyValueCustomizerPanelFactories aValueCustomizerPanelFactories, TLcdDataType aFlightPlanType) {

    TLcdDataProperty callSign = aFlightPlanType.getProperty("Callsign");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aFlightPlanType, FormatFactory.createLatin1Format(7, true), callSign);

    TLcdDataProperty departureAirport = aFlightPlanType.getProperty("DepartureAirport");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aFlightPlanType, FormatFactory.createLatin1Format(4, true), departureAirport);

    TLcdDataProperty destinationAirport = aFlightPlanType.getProperty("DestinationAirport");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aFlightPlanType, FormatFactory.createLatin1Format(4, true), destinationAirport);

    // PLNNumber gets an integer format with the bound 65535, which is 2^16 − 1, and true. The
    // Cat62 and IFPS flight numbers pass false.
    TLcdDataProperty plnNumber = aFlightPlanType.getProperty("PLNNumber");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aFlightPlanType, FormatFactory.createIntegerFormat(65535, true), plnNumber);

    TLcdDataProperty categoryOfTurbulence = aFlightPlanType.getProperty("CategoryOfTurbulence");
    // createLatin1Format(1, true) matches the arguments used for WakeTurbulenceCategory in the
    // Cat62 and IFPS panels.
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aFlightPlanType, FormatFactory.createLatin1Format(1, true), categoryOfTurbulence);

    TLcdDataProperty typeOfAircraft = aFlightPlanType.getProperty("TypeOfAircraft");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aFlightPlanType, FormatFactory.createLatin1Format(4, true), typeOfAircraft);

    TLcdDataProperty flightCategory = aFlightPlanType.getProperty("FlightCategory");
    // The sub-properties are looked up on flightCategoryType, and each of the three paths below
    // starts with flightCategory.
    TLcdDataType flightCategoryType = flightCategory.getType();
    TLcdDataProperty subCategory = flightCategoryType.getProperty("SubCategory");
    // SubCategory is the only nested field with a format: an integer format bounded by 7, which is
    // 2^3 − 1, with false.
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aFlightPlanType,
            FormatFactory.createIntegerFormat(7, false), flightCategory, subCategory);

    TLcdDataProperty generalAirTrafficVsOperationalAirTraffic = flightCategoryType.getProperty("GeneralAirTrafficVsOperationalAirTraffic");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aFlightPlanType, null, flightCategory, generalAirTrafficVsOperationalAirTraffic);

    TLcdDataProperty flightRules = flightCategoryType.getProperty("FlightRules");
    CustomizerPanelHelper.addCustomizerPanel(
            aCustomizerPanelFactories, aValueCustomizerPanelFactories, aFlightPlanType, null, flightCategory, flightRules);
  }

}
