package com.luciad.internal.format.iso8211;

/**
 * Some constants for ISO-8211 files.
 */
public class Iso8211Constants {

  /**
   * Not instantiable; holds constants only.
   */
  private Iso8211Constants() {
  }

  // Control characters used to separate fields and subfields in the data part of a record.

  public static final byte FIELD_TERMINATOR = 0x1E;
  /**
   * Kept as an int, so it compares directly with the result of read().
   */
  public static final int UNIT_TERMINATOR = 0x1f;
}
