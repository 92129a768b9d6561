package com.luciad.internal.reference;

import com.luciad.io.EndianDataInput;

import java.io.IOException;

/**
 * Possible grid header fields, use
 * <code>ASCII</code> for 8-char strings.
 */
enum GridHeaderField {
  /**
   * grid name (8 char);
   */
  SUB_NAME("grid name (8 char);", ShiftGrid::readAsciiField),
  /**
   * parent name (8 char);
   */
  PARENT("parent name (8 char);", ShiftGrid::readAsciiField),
  /**
   * creation date (8 char);
   */
  CREATED("creation date (8 char);", ShiftGrid::readAsciiField),
  /**
   * modification date (8 char);
   */
  UPDATED("modification date (8 char);", ShiftGrid::readAsciiField),
  /**
   * latitude in arcseconds of southern bound of grid (float64);
   */
  S_LAT("latitude in arcseconds of southern bound of grid (float64);", EndianDataInput::readDoubleLittleEndian),
  /**
   * latitude in arcseconds of northern bound of grid (float64);
   */
  N_LAT("latitude in arcseconds of northern bound of grid (float64);", EndianDataInput::readDoubleLittleEndian),
  /**
   * longitude in arcseconds of western bound of grid (float64);
   */
  E_LONG("longitude in arcseconds of western bound of grid (float64);", EndianDataInput::readDoubleLittleEndian),
  /**
   * longitude in arcseconds of eastern bound of grid (float64);
   */
  W_LONG("longitude in arcseconds of eastern bound of grid (float64);", EndianDataInput::readDoubleLittleEndian),
  /**
   * latitude spacing in arcseconds (float64);
   */
  LAT_INC("latitude spacing in arcseconds (float64);", EndianDataInput::readDoubleLittleEndian),
  /**
   * longitude spacing in arcseconds (float64);
   */
  LONG_INC("longitude spacing in arcseconds (float64);", EndianDataInput::readDoubleLittleEndian),
  /**
   * number of grid points (uint32); zero value (uint32)
   */
  GS_COUNT("number of grid points (uint32); zero value (uint32)", i -> {
    // The finally block reads the four padding bytes that follow the count, keeping the stream
    // aligned on 8-byte records.
    try {
      return i.readIntLittleEndian();
    } finally {
      ShiftGrid.checkZeroField(i);
    }
  }),;

  private final String description;
  private final FieldParser parser;

  GridHeaderField(String aDescription, FieldParser aParser) {
    description = aDescription;
    parser = aParser;
  }

  Object parse(EndianDataInput i) throws IOException {
    return parser.parse(i);
  }

  @Override
  public String toString() {
    // Pads the name to 8 characters so it matches readAsciiField output; "S_LAT" becomes "S_LAT"
    // plus three spaces.
    return String.format("%-8s", name());
  }

  /**
   * Finds a grid header field, given its textual representation.
   */
  static GridHeaderField fromName(String aString) {
    // Matching is exact and includes padding. An unknown field name aborts the load with
    // IllegalArgumentException.
    for (GridHeaderField field : values()) {
      if (field.toString().equals(aString)) {
        return field;
      }
    }
    throw new IllegalArgumentException("aString = " + aString);
  }
}
