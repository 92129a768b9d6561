/*
 * Holds one field's subfield values by index in an array whose size is fixed at construction;
 * typed setters box values into the same slots and typed getters cast them back.
 */
package com.luciad.internal.format.iso8211;

/**
 * Simple container for field data. Each entity read from an ISO-8211 file is represented as a {@code FieldRecord}.
 *
 * @see Iso8211Reader
 */
public class FieldRecord {

  private int tagId;
  /**
   * Unset slots stay null. getInt, getLong or getDouble on such a slot throws NullPointerException
   * when unboxing. On a value of another type they throw ClassCastException, for example getInt
   * after setLong.
   */
  private Object[] values;

  public FieldRecord(int aTagId, int aSubfieldCount) {
    tagId = aTagId;
    values = new Object[aSubfieldCount];
  }

  public int getTagId() {
    return tagId;
  }

  public int getSubfieldCount() {
    return values.length;
  }

  public void setValue(int aIndex, Object aValue) {
    values[aIndex] = aValue;
  }

  public void setString(int aIndex, String aValue) {
    values[aIndex] = aValue;
  }

  public void setInt(int aIndex, int aValue) {
    values[aIndex] = aValue;
  }

  public void setLong(int aIndex, long aValue) {
    values[aIndex] = aValue;
  }

  public void setDouble(int aIndex, double aValue) {
    values[aIndex] = aValue;
  }

  public Object getValue(int aIndex) {
    return values[aIndex];
  }

  public String getString(int aIndex) {
    return (String)values[aIndex];
  }

  public int getInt(int aIndex) {
    return (Integer)values[aIndex];
  }

  public long getLong(int aIndex) {
    return (Long)values[aIndex];
  }

  public double getDouble(int aIndex) {
    return (Double)values[aIndex];
  }
}
