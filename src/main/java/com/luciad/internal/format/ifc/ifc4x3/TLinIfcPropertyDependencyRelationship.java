/*
 * Resource-level relationship linking a depending property to a dependant property, with an
 * optional text expression stored alongside the two references.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPropertyDependencyRelationship extends ALinIfcResourceLevelRelationship {
  private ALinIfcProperty dependingProperty;
  private ALinIfcProperty dependantProperty;
  /**
   * Kept as raw text; this class neither parses it nor evaluates it against either property.
   */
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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPropertyDependencyRelationship(this);
  }
}
