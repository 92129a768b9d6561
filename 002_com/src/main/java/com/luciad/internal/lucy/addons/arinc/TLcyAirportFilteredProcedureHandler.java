package com.luciad.internal.lucy.addons.arinc;

import com.luciad.format.arinc.decoder.TLcdARINCProcedureHandler;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Extends {@code TLcdARINCProcedureHandler} which is an
 * {@code ILcdARINCHandler} that parses arinc files.
 * <p/>
 * This class further filters procedures based on airport id.
 */
public class TLcyAirportFilteredProcedureHandler extends TLcdARINCProcedureHandler {

  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger(TLcyAirportFilteredProcedureHandler.class.getName());


  String[] airportFilter;

  /**
   * Sets the airport filter.
   *
   * @param aAirportFilter the airport ids.
   */
  public void setAirportFilter(String[] aAirportFilter) {
    airportFilter = aAirportFilter;
  }

  /**
   * Returns the airport filter.
   *
   * @return the airport ids.
   */
  public String[] getAirportFilter() {
    return airportFilter;
  }

  @Override
  public void handleRecord(char[] aRecord) {
    // Records whose char here is not 'P' are skipped before any other field is read.
    char lineNumber = M(aRecord);
    if (lineNumber != 'P') {
      return;
    }

    sLogger.a(() -> "section code = " + lineNumber);
      char sectionCode = getSectionCode(aRecord);
      // Only section codes D, E and F go on to the procedure handler.
      if (sectionCode != 'D' && sectionCode != 'E' && sectionCode != 'F') {
        return;
      }
      String airportId = getAirportId(aRecord);
      if (!matchesAirportFilter(airportId)) {
        return;
      }
      super.handleRecord(aRecord);
  }

  /**
   * A null filter accepts every airport; an empty array accepts none.
   */
  private boolean matchesAirportFilter(String aAirportId) {
    if (airportFilter == null) {
      return true;
    }
    for (int i = 0; i < airportFilter.length; i++) {
      // Comparison is exact, so the ids must match the 4-character field, padding included.
      if (airportFilter[i].equals(aAirportId)) {
        return true;
      }
    }
    return false;
  }

  private String getAirportId(char[] aRecord) {
    return c(aRecord, 6, 4);
  }

  private char getSectionCode(char[] aRecord) {
    // The section code is read at index 12, so shorter records throw.
    return aRecord[12];
  }
}
