/*
 * Holds one parsed record directory: the record length from the leader, which is zero when none
 * was given, and the field entries in directory order. Fields can be looked up by index or by tag.
 */
package com.luciad.format.raster;

class TLcdISO8211RecordInfo {

  private int length;
  private TLcdISO8211FieldInfo[] fields;

  public TLcdISO8211RecordInfo(int aRecordLength, TLcdISO8211FieldInfo[] aFields) {
    length = aRecordLength;
    fields = aFields;
  }

  public int getLength() {
    return length;
  }

  public int getFieldCount() {
    return fields.length;
  }

  public TLcdISO8211FieldInfo getField(int aIndex) {
    return fields[aIndex];
  }

  /**
   * Counts every directory entry whose tag equals aFieldTag, so repeated fields are all included.
   */
  public int getFieldCount(String aFieldTag) {
    int count = 0;
    for (int index = 0; index < fields.length; index++) {
      if (fields[index].getTag().equals(aFieldTag)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Linear scan from aStartIndex that returns the first matching index, or -1 when there is none.
   */
  public int getFieldIndex(String aFieldTag, int aStartIndex) {
    for (int index = aStartIndex; index < fields.length; index++) {
      TLcdISO8211FieldInfo field = fields[index];
      if (field.getTag().equals(aFieldTag)) {
        return index;
      }
    }
    return -1;
  }
}
