/*
 * Byte values that end a field and a variable-length unit in field data.
 */
package com.luciad.internal.format.iso8211;

public class Delimiters {

  public static final byte FIELD_TERMINATOR = 0x1E;
  public static final int UNIT_TERMINATOR = 0x1F;

  private Delimiters() {
  }

}
