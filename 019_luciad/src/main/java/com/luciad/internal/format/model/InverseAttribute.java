/*
 * A Property that also keeps a default value as unparsed text.
 */
package com.luciad.internal.format.model;

public class InverseAttribute extends Property {

  private String defaultValue;

  public InverseAttribute(String aName, AttributeType aType, String aDefaultValue) {
    super(aName, aType);
    defaultValue = aDefaultValue;
  }

  public String getDefaultValue() {
    return defaultValue;
  }
}
