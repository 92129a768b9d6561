/*
 * Holds a nullable String with no content checks; lacking any interface, its accept is not an
 * override, so dispatch to visitIfcTextAlignment needs a reference of this concrete type.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <code>IfcTextAlignment</code>: a string value wrapped so it can be visited and used where its select types are expected.
 */
public class TLinIfcTextAlignment {

  private String value;

  public TLinIfcTextAlignment() {
  }

  public TLinIfcTextAlignment(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * The value center prints IfcTextAlignment{center}.
   */
  @Override
  public String toString() {
    //drop common prefix
    return getClass().getSimpleName().substring( 4 ) + "{" + value + "}";
  }

  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcTextAlignment(this);
  }
}
