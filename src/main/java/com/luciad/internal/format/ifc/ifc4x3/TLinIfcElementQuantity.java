/*
 * Groups physical quantities under a measurement-method label and sends visitors to
 * visitIfcElementQuantity; both fields are stored as given.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcElementQuantity extends ALinIfcQuantitySet {

  private TLinIfcLabel methodOfMeasurement;
  /**
   * Because this is a Set, the quantities have no guaranteed order and equal entries appear once;
   * the setter keeps the caller's set, not a copy.
   */
  private Set<ALinIfcPhysicalQuantity> quantities;

  public TLinIfcLabel getMethodOfMeasurement() {
    return methodOfMeasurement;
  }

  public void setMethodOfMeasurement(TLinIfcLabel methodOfMeasurement) {
    this.methodOfMeasurement = methodOfMeasurement;
  }

  public Set<ALinIfcPhysicalQuantity> getQuantities() {
    return quantities;
  }

  public void setQuantities(Set<ALinIfcPhysicalQuantity> quantities) {
    this.quantities = quantities;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElementQuantity(this);
  }
}
