/*
 * Holds a record's total length and its ordered field entries, and looks up fields by name.
 */
package com.luciad.internal.format.raster;

/**
 * Representation of an ISO-8211 DDR or DR record. This class only stores information
 * about the record length and local field directory, not the data or the rest of the
 * record information.
 */
public class Iso8211Record {

  private int length;
  private TileInfo[] fields;

  /**
   * The array is stored as given, not copied, so later changes to it by the caller show through
   * this record.
   */
  public Iso8211Record(int aLength, TileInfo[] aFields) {
    length = aLength;
    fields = aFields;
  }

  public int getLength() {
    return length;
  }

  // Fields

  public int getFieldCount() {
    return fields.length;
  }

  public TileInfo getField(int aIndex) {
    return fields[aIndex];
  }

  /**
   * Names are compared with equals, so a name repeated in the directory is counted once per
   * occurrence.
   */
  public int countFields(String aFieldName) {
    int count = 0;
    for (int i = 0; i < fields.length; i++) {
      if (fields[i].getName().equals(aFieldName)) {
        count++;
      }
    }
    return count;
  }

  /**
   * To walk repeated fields, call again with the previous hit plus one. A start index at or past
   * the end returns -1 without scanning.
   */
  public int findFieldIndex(String aFieldName, int aStartIndex) {
    for (int i = aStartIndex; i < fields.length; i++) {
      if (fields[i].getName().equals(aFieldName)) {
        return i;
      }
    }
    return -1;
  }
}
