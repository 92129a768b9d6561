/*
 * Value type holding its list of enumeration literals exactly as given; it reports itself as an
 * enumeration.
 */
package com.luciad.internal.format.model;

import java.util.List;

public class EnumerationType extends FormatListener implements ValueType {

  private List<String> values;

  public EnumerationType(List<String> aValues) {
    values = aValues;
  }

  public List<String> getValues() {
    return values;
  }

  @Override
  public String getJavaTypeName() {
    return null;
  }

  @Override
  public boolean isEnumeration() {
    return true;
  }
}
