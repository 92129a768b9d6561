package com.luciad.internal.reference;

import com.luciad.io.EndianDataInput;

import java.io.IOException;

/**
 * Possible file header fields, use
 * <code>ASCII</code> for 8-char strings.
 */
enum HeaderField {

  /**
   * number of main header lines (uint32); zero value (uint32);
   */
  NUM_OREC("number of main header lines (uint32); zero value (uint32);", i -> {
    // The finally block reads the four padding bytes that follow the value, keeping the stream
    // aligned on 8-byte records.
    try {
      return i.readIntLittleEndian();
    } finally {
      ShiftGrid.checkZeroField(i);
    }
  }),
  /**
   * number of grid header lines (uint32); zero value (uint32);
   */
  NUM_SREC("number of grid header lines (uint32); zero value (uint32);", i -> {
    // Reads the value and then its zero padding, like NUM_OREC.
    try {
      return i.readIntLittleEndian();
    } finally {
      ShiftGrid.checkZeroField(i);
    }
  }),
  /**
   * number of grids (uint32); zero value (uint32);
   */
  NUM_FILE("number of grids (uint32); zero value (uint32);", i -> {
    // Reads the value and then its zero padding, like NUM_OREC.
    try {
      return i.readIntLittleEndian();
    } finally {
      ShiftGrid.checkZeroField(i);
    }
  }),
  /**
   * units (8 char);
   */
  GS_TYPE("units (8 char);", ShiftGrid::readAsciiField),
  /**
   * file format version (8 char);
   */
  VERSION("file format version (8 char);", ShiftGrid::readAsciiField),
  /**
   * source datum (8 char);
   */
  SYSTEM_F("source datum (8 char);", ShiftGrid::readAsciiField),
  /**
   * target datum (8 char);
   */
  SYSTEM_T("target datum (8 char);", ShiftGrid::readAsciiField),
  /**
   * half major axis of ellipsoid of source datum in metres (float64);
   */
  MAJOR_F("half major axis of ellipsoid of source datum in metres (float64);", EndianDataInput::readDoubleLittleEndian),
  /**
   * half minor axis of ellipsoid of source datum in metres (float64);
   */
  MINOR_F("half minor axis of ellipsoid of source datum in metres (float64);", EndianDataInput::readDoubleLittleEndian),
  /**
   * half major axis of ellipsoid of target datum in metres (float64);
   */
  MAJOR_T("half major axis of ellipsoid of target datum in metres (float64);", EndianDataInput::readDoubleLittleEndian),
  /**
   * half minor axis of ellipsoid of target datum in metres (float64);
   */
  MINOR_T("half minor axis of ellipsoid of target datum in metres (float64);", EndianDataInput::readDoubleLittleEndian),;

  private final String description;
  private final FieldParser parser;

  HeaderField(String aDescription, FieldParser aParser) {
    description = aDescription;
    parser = aParser;
  }

  Object parse(EndianDataInput i) throws IOException {
    return parser.parse(i);
  }

  @Override
  public String toString() {
    // Pads the name to 8 characters so it matches readAsciiField output. "GS_TYPE" gains one
    // trailing space, while "NUM_OREC" is already 8 characters.
    return String.format("%-8s", name());
  }

  /**
   * Finds a file header field, given its textual representation.
   */
  static HeaderField fromName(String aString) {
    // Matching is exact and includes case and padding. An unknown field name aborts the whole load
    // with IllegalArgumentException.
    for (HeaderField field : values()) {
      if (field.toString().equals(aString)) {
        return field;
      }
    }
    throw new IllegalArgumentException("aString = '" + aString + "'");
  }
}
