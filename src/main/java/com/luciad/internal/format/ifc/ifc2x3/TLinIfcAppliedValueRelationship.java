/*
 * Links a total applied value to the set of component values that make it up, together with an
 * arithmetic operator enum, a name label and a description text. All five fields are plain
 * nullable references; the class only stores them and performs no arithmetic with the operator.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>
 * Corresponds to the IFC entity IfcAppliedValueRelationship.
 * </p>
 */
public class TLinIfcAppliedValueRelationship extends ALinIfc {

  /**
   * The single value the components relate to, kept apart from the component set, so one
   * relationship object names exactly one total.
   */
  private ALinIfcAppliedValue componentOfTotal;
  private Set<ALinIfcAppliedValue> components;
  private ELinIfcArithmeticOperatorEnum arithmeticOperator;
  private TLinIfcLabel name;
  private TLinIfcText description;

  public ALinIfcAppliedValue getComponentOfTotal() {
    return componentOfTotal;
  }

  public void setComponentOfTotal(ALinIfcAppliedValue componentOfTotal) {
    this.componentOfTotal = componentOfTotal;
  }

  public Set<ALinIfcAppliedValue> getComponents() {
    return components;
  }

  public void setComponents(Set<ALinIfcAppliedValue> components) {
    this.components = components;
  }

  public ELinIfcArithmeticOperatorEnum getArithmeticOperator() {
    return arithmeticOperator;
  }

  public void setArithmeticOperator(ELinIfcArithmeticOperatorEnum arithmeticOperator) {
    this.arithmeticOperator = arithmeticOperator;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAppliedValueRelationship(this);
  }
}
