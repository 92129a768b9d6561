/*
 * Property-set definition holding a measurement-method label and a set of physical quantities. The
 * quantity setter stores the caller's set instance itself, so edits made through either reference
 * are seen by both, and accept routes the object to the visitor's element-quantity callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcElementQuantity extends ALinIfcPropertySetDefinition {

  private TLinIfcLabel methodOfMeasurement;
  public TLinIfcLabel getMethodOfMeasurement() {
    return methodOfMeasurement;
  }
  public void setMethodOfMeasurement(TLinIfcLabel methodOfMeasurement) {
    this.methodOfMeasurement = methodOfMeasurement;
  }

  private Set<ALinIfcPhysicalQuantity> quantities;
  public Set<ALinIfcPhysicalQuantity> getQuantities() {
    return quantities;
  }
  public void setQuantities(Set<ALinIfcPhysicalQuantity> aQuantities) {
    quantities = aQuantities;
  }


  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElementQuantity(this);
  }
}
