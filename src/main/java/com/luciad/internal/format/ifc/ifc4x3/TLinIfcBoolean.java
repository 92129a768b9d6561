/*
 * Holds a Boolean object rather than a primitive, so null, true and false are three distinct
 * states; the one wrapper serves as a simple value and as every stiffness and subgrade reaction
 * select it implements, and accept calls visitIfcBoolean.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <code>IfcBoolean</code>: a boolean value wrapped so it can be visited and used where its select types are expected.
 */
public class TLinIfcBoolean implements ILinIfcSimpleValue, ILinIfcModulusOfTranslationalSubgradeReactionSelect, ILinIfcModulusOfRotationalSubgradeReactionSelect, ILinIfcModulusOfSubgradeReactionSelect, ILinIfcRotationalStiffnessSelect, ILinIfcTranslationalStiffnessSelect, ILinIfcWarpingStiffnessSelect {

  private Boolean value;

  public TLinIfcBoolean() {
  }

  public TLinIfcBoolean(Boolean value) {
    this.value = value;
  }

  public Boolean getValue() {
    return value;
  }

  public void setValue(Boolean value) {
    this.value = value;
  }

  /**
   * Prints IfcBoolean{true}, IfcBoolean{false} or IfcBoolean{null}.
   */
  @Override
  public String toString() {
    //drop common prefix
    return getClass().getSimpleName().substring( 4 ) + "{" + value + "}";
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcBoolean(this);
  }
}
