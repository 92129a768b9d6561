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

  private String fName;

  /**
   * Private, so SID, STAR and INSTRUMENT_APPROACH are the only instances and == comparison is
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
