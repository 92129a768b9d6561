/*
 * Relates a depending property and a dependant property through an expression text on the
 * resource-level relationship base, and dispatches to the property-dependency visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcPropertyDependencyRelationship extends ALinIfcResourceLevelRelationship {

  /**
   * The two property fields are separate references, and the setters do not stop both from
   * pointing to the same property or the expression from staying null.
   */
  private ALinIfcProperty dependingProperty;
  private ALinIfcProperty dependantProperty;
  private TLinIfcText expression;

  public ALinIfcProperty getDependingProperty() {
    return dependingProperty;
  }

  public void setDependingProperty(ALinIfcProperty dependingProperty) {
    this.dependingProperty = dependingProperty;
  }

  public ALinIfcProperty getDependantProperty() {
    return dependantProperty;
  }

  public void setDependantProperty(ALinIfcProperty dependantProperty) {
    this.dependantProperty = dependantProperty;
  }

  public TLinIfcText getExpression() {
    return expression;
  }

  public void setExpression(TLinIfcText expression) {
    this.expression = expression;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertyDependencyRelationship(this);
  }
}
