/*
 * Limits ARINC procedure decoding to airport records (section P) of subsections D, E and F, and
 * optionally to a chosen set of airport identifiers. Each record is checked for section,
 * subsection and identifier in that order, and only records that pass all three reach the
 * superclass; every other record is dropped.
 */
package com.luciad.internal.lucy.addons.arinc;

import com.luciad.format.arinc.decoder.TLcdARINCProcedureHandler;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Supports selecting specific airports
 */
public class TLcyAirportFilteredProcedureHandler extends TLcdARINCProcedureHandler {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyAirportFilteredProcedureHandler.class.getName());

  /**
   * When null, no airport filter applies. An empty array excludes every airport.
   */
  String[] airportNames;

  public void setAirportNames(String[] aAirportNames) {
    airportNames = aAirportNames;
  }

  public String[] getAirportNames() {
    return airportNames;
  }

  @Override
  public void handleRecord(char[] aRecord) {
    char section_code = readSectionCode(aRecord);
    if (section_code == 'P') {
      /*
      * Section P (airport): only subsections D, E and F are processed.
      * */
      sLogger.trace(() -> "section code = " + section_code);
      char subsection_code = readSubsectionCode(aRecord);
      if (subsection_code =='D' ||
          subsection_code =='E' ||
          subsection_code =='F') {
        String airport_id = readAirportId(aRecord);
        // Each ID is compared with equals against the four characters the inherited read returns
        // from offset 6, so the configured names must match that text exactly.
        if (isAirportIncluded(airport_id)) {
          super.handleRecord(aRecord);
        }
      }
    }
  }

  private boolean isAirportIncluded(String aAirportID) {
    if(airportNames == null) return true;
    for (int i = 0; i < airportNames.length; i++) {
      if (airportNames[i].equals(aAirportID)) return true;
    }
    return false;
  }

  private String readAirportId(char[] aRecord) {
    final int AIRPORT_ID_START = 6;
    final int AIRPORT_ID_LENGTH = 4;
    return read(aRecord, AIRPORT_ID_START, AIRPORT_ID_LENGTH);
  }

  private char readSubsectionCode(char[] aRecord) {
    // The subsection code is read at fixed index 12, so a record must be at least 13 characters
    // long.
    return aRecord[12];
  }
}
