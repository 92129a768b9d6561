/*
 * Immutable pair of two strings, stored as given with nulls allowed, and no equals or hashCode
 * override.
 */
package com.luciad.ogc.csw.query;

public class KeyValuePair {

  private final String key;
  private final String value;

  public KeyValuePair(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }
}
