/*
 * Holds a fixed lookup table from three-digit numeric country codes, kept as strings, to English
 * country names. The static initializer fills it once when the class is loaded. Callers read the
 * public map directly, and a code that is not in the table yields null from get.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps three-digit country codes to country names.
 */
public class CountryCodes implements Serializable {
  /**
   * A LinkedHashMap keeps entries in insertion order, so iteration gives the codes in the
   * ascending order in which they are put below, from 101 to 331. Keys are strings, so a lookup
   * must use the three-character text such as "101", not an Integer.
   */
  public static final Map<String, String> countryNames = new LinkedHashMap<>();

  static {
    // Each put adds one code, and the 66 entries run in ascending code order. A repeated key would
    // replace the earlier name but keep that entry's original position in the iteration order.
    countryNames.put("101", "Albania");
    countryNames.put("102", "Algeria");
    countryNames.put("110", "Armenia");
    countryNames.put("112", "Australia");
    countryNames.put("113", "Austria");
    countryNames.put("114", "Azerbaijan");
    countryNames.put("116", "Bahrain");
    countryNames.put("119", "Belarus");
    countryNames.put("120", "Belgium");
    countryNames.put("126", "Bosnia and Herzegovina");
    countryNames.put("132", "Bulgaria");
    countryNames.put("137", "Canada");
    countryNames.put("152", "Croatia");
    countryNames.put("155", "Czech Republic");
    countryNames.put("156", "Denmark");
    countryNames.put("161", "Egypt");
    countryNames.put("165", "Estonia");
    countryNames.put("170", "Finland");
    countryNames.put("171", "France");
    countryNames.put("177", "Georgia");
    countryNames.put("178", "Germany");
    countryNames.put("181", "Greece");
    countryNames.put("196", "Hungary");
    countryNames.put("197", "Iceland");
    countryNames.put("202", "Ireland");
    countryNames.put("203", "Israel");
    countryNames.put("204", "Italy");
    countryNames.put("207", "Japan");
    countryNames.put("209", "Jordan");
    countryNames.put("210", "Kazakhstan");
    countryNames.put("214", "Republic Of Korea");
    countryNames.put("215", "Kuwait");
    countryNames.put("216", "Kyrgyzstan");
    countryNames.put("218", "Latvia");
    countryNames.put("224", "Lithuania");
    countryNames.put("225", "Luxembourg");
    countryNames.put("232", "Malta");
    countryNames.put("235", "Mauritania");
    countryNames.put("240", "Republic Of Moldova");
    countryNames.put("243", "Montenegro");
    countryNames.put("245", "Morocco");
    countryNames.put("251", "Netherlands");
    countryNames.put("254", "New Zealand");
    countryNames.put("261", "Norway");
    countryNames.put("262", "Oman");
    countryNames.put("272", "Poland");
    countryNames.put("273", "Portugal");
    countryNames.put("275", "Qatar");
    countryNames.put("277", "Romania");
    countryNames.put("278", "Russian Federation");
    countryNames.put("290", "Serbia");
    countryNames.put("294", "Slovakia");
    countryNames.put("295", "Slovenia");
    countryNames.put("300", "Spain");
    countryNames.put("306", "Sweden");
    countryNames.put("307", "Switzerland");
    countryNames.put("310", "Tajikistan");
    countryNames.put("313", "The Former Yugoslav Republic Of Macedonia");
    countryNames.put("319", "Tunisia");
    countryNames.put("320", "Turkey");
    countryNames.put("321", "Turkmenistan");
    countryNames.put("325", "Ukraine");
    countryNames.put("326", "United Arab Emirates");
    countryNames.put("327", "United Kingdom");
    countryNames.put("328", "United States");
    countryNames.put("331", "Uzbekistan");
  }
}
