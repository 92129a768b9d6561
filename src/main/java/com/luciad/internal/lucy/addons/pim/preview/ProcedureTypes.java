package com.luciad.internal.lucy.addons.pim.preview;

/**
 * Represents the different types of ARINC424 Procedures.
 */
public final class ProcedureTypes {

  /**
   * Represents a standard instrument departure.
   */
  public static final ProcedureTypes SID = new ProcedureTypes("SID");
  /**
   * Represents a standard terminal arrival.
   */
  public static final ProcedureTypes STAR = new ProcedureTypes("STAR");
  /**
   * Represents an instrument approach procedure.
   */
  public static final ProcedureTypes INSTRUMENT_APPROACH = new ProcedureTypes("IAP");

  /**
   * Represents a flight path: a sequence of legs that is flown as one route.
   */
  public static final ProcedureTypes FLIGHT_PATH = new ProcedureTypes("FP");

  private String fName;

  /**
   * Private, so SID, STAR, INSTRUMENT_APPROACH and FLIGHT_PATH are the only instances and == comparison is
   * enough.
   */
  private ProcedureTypes(String aName) {
    fName = aName;
  }

  /**
   * Returns the short code, for example "IAP" for INSTRUMENT_APPROACH.
   */
  public String toString() {
    return fName;
  }
}
