package com.luciad.ogc.wfs.model;

public class WfsStringValues extends WfsValueListBase {
  /**
   * Adds a string value to the list.
   *
   * @param value the string value
   */
  public void addValue(String value) {
    // Appends to the live list; duplicates are kept.
    getValues().add(value);
  }

  /**
   * Returns the number of string values in the list.
   *
   * @return the number of string values
   */
  public int getValueCount() {
    return getValues().size();
  }

  /**
   * Removes a string value from the list.
   *
   * @param idx index of the string value
   */
  public void removeValue(int idx) {
    // Shifts later indices down by one.
    getValues().remove(idx);
  }

  /**
   * Returns the indicated string value.
   *
   * @param idx index of the string value
   * @return the string value
   */
  public String getValue(int idx) {
    return getValues().get(idx);
  }
}
