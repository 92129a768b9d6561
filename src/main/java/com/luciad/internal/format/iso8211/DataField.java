package com.luciad.internal.format.iso8211;

import java.util.Arrays;

/**
 * Instance of a field.
 *
 */

public class DataField {

  private int tagId;
  /**
   * Slots stay null when the reader stops before decoding them.
   */
  private Object[] subfields;

  public DataField(int aTagId, int aSubfieldCount) {
    tagId = aTagId;
    subfields = new Object[aSubfieldCount];
  }

  public int getTagId() {
    return tagId;
  }

  public int getSubfieldCount() {
    return subfields.length;
  }

  public void setObject(int aIndex, Object aValue) {
    subfields[aIndex] = aValue;
  }

  public void setString(int aIndex, String aValue) {
    subfields[aIndex] = aValue;
  }

  public void setInt(int aIndex, int aValue) {
    subfields[aIndex] = aValue;
  }

  public void setLong(int aIndex, long aValue) {
    subfields[aIndex] = aValue;
  }

  public void setDouble(int aIndex, double aValue) {
    subfields[aIndex] = aValue;
  }

  public Object getObject(int aIndex) {
    return subfields[aIndex];
  }

  public String getString(int aIndex) {
    return (String) subfields[aIndex];
  }

  /**
   * Unboxes the slot, so another stored type throws ClassCastException and an empty slot throws
   * NullPointerException.
   */
  public int getInt(int aIndex) {
    return (Integer) subfields[aIndex];
  }

  public long getLong(int aIndex) {
    return (Long) subfields[aIndex];
  }

  public double getDouble(int aIndex) {
    return (Double) subfields[aIndex];
  }

  @Override
  public String toString() {
    return "TLcdISO8211Field{" +
           "tagId=" + tagId +
           ", subfields=" + Arrays.toString(subfields) +
           '}';
  }

  /**
   * Labels each value with the descriptor's subfield label. The assertions check, only when
   * assertions are enabled, that the descriptor matches this field's tag id and subfield count.
   */
  public String format(FieldDescriptor aDescriptor) {
    assert (aDescriptor.getTagId() == getTagId());
    assert (aDescriptor.getSubfields().size() == getSubfieldCount());

    StringBuilder sb = new StringBuilder("TLcdISO8211Field{" +
                                         aDescriptor.getTag());
    assert (getSubfieldCount() == aDescriptor.getSubfields().size());
    for (int i = 0; i < aDescriptor.getSubfields().size(); i++) {
      sb.append(", ").append(aDescriptor.getSubfields().get(i).getLabel()).append("=").append(getObject(i));
    }
    sb.append("}");
    return sb.toString();
  }

}
