/*
 * Records that one property depends on another, with an optional name, description and a text
 * expression relating the two. Both ends are typed by the abstract property class, so any property
 * subtype can sit at either end. Fields start null. accept calls the dependency-relationship
 * visitor callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcPropertyDependencyRelationship =
 *      ENTITY
 *             DependingProperty                       : IfcProperty;
 *             DependantProperty                       : IfcProperty;
 *             Name                                    : OPTIONAL IfcLabel;
 *             Description                             : OPTIONAL IfcText;
 *             Expression                              : OPTIONAL IfcText;
 *      END_ENTITY;
 * </code>
 */
public class TLinIfcPropertyDependencyRelationship extends ALinIfc {

  /**
   * The depending and dependant ends share a type and differ only by name, so swapping their
   * setters reverses the direction of the dependency.
   */
  private ALinIfcProperty dependingProperty;
  private ALinIfcProperty dependantProperty;
  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * Kept as plain text; nothing here parses or evaluates the expression.
   */
  private TLinIfcText expression;

  public TLinIfcPropertyDependencyRelationship() {
  }

  public ALinIfcProperty getDependingProperty() {
    return dependingProperty;
  }

  public void setDependingProperty(ALinIfcProperty aDependingProperty) {
    dependingProperty = aDependingProperty;
  }

  public ALinIfcProperty getDependantProperty() {
    return dependantProperty;
  }

  public void setDependantProperty(ALinIfcProperty aDependantProperty) {
    dependantProperty = aDependantProperty;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public TLinIfcText getExpression() {
    return expression;
  }

  public void setExpression(TLinIfcText aExpression) {
    expression = aExpression;
  }

  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertyDependencyRelationship(this);
  }
}
