/*
 * Holds one String usable both as a simple value and as a condition criterion, and dispatches to
 * visitIfcLabel whichever role it fills.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcLabel</code>: a string value wrapped so it can be visited and used where its select types are expected.
 */
public class TLinIfcLabel implements ILinIfcSimpleValue, ILinIfcConditionCriterionSelect {

  private String value;

  public TLinIfcLabel() {
  }

  public TLinIfcLabel(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * A label Wall prints as IfcLabel{Wall}, without quotes.
   */
  @Override
  public String toString() {
    //drop common prefix
    return getClass().getSimpleName().substring( 4 ) + "{" + value + "}";
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcLabel(this);
  }
}
