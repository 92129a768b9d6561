/*
 * Holds one query parameter as a mutable name and value that can be written out as URL-encoded
 * text.
 */
package com.luciad.internal.util;

public class NameValuePair2 {
  String name;
  private String value;

  public NameValuePair2(String iName, String iValue) {
    name = iName;
    value = iValue;
  }

  public String getName() {
    return name;
  }

  public void setName(String iName) {
    name = iName;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String iValue) {
    value = iValue;
  }

  boolean hasName() {
    return getName() != null;
  }

  /**
   * A null value drops the equals sign, so name a without value encodes as just a; the name must
   * be non-null.
   */
  String toEncodedString() {
    return UriSanitizer.urlEncode(getName()) + (getValue() == null ? "" : "=" + UriSanitizer.urlEncode(getValue()));
  }
}
