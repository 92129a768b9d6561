/*
 * Holds either a literal number or a reference string. value is a boxed Double and stays null
 * until setValue is called.
 */
package com.luciad.internal.format.collada.elements.effects;

public class CommonFloatOrParam {

  private Double value;
  private String reference;

  public CommonFloatOrParam() {
  }

  public String getReference() {
    return reference;
  }

  public void setReference( String aReference ) {
    reference = aReference;
  }

  public Double getValue() {
    return value;
  }

  public void setValue( Double aValue ) {
    value = aValue;
  }
}
