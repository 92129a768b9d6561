/*
 * Quantity set that pairs a label with a set of physical quantities. Both start null and are
 * stored as given; accept dispatches to visitIfcElementQuantity.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcElementQuantity extends ALinIfcQuantitySet {

  private TLinIfcLabel methodOfMeasurement;
  private Set<ALinIfcPhysicalQuantity> quantities;

  public TLinIfcLabel getMethodOfMeasurement() {
    return methodOfMeasurement;
  }

  public void setMethodOfMeasurement(TLinIfcLabel aMethodOfMeasurement) {
    methodOfMeasurement = aMethodOfMeasurement;
  }

  public Set<ALinIfcPhysicalQuantity> getQuantities() {
    return quantities;
  }

  /**
   * Keeps the given set reference as it is. Duplicates therefore follow that set's own equality
   * rules, and later edits to it show through the getter.
   */
  public void setQuantities(Set<ALinIfcPhysicalQuantity> aQuantities) {
    quantities = aQuantities;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElementQuantity(this);
  }
}
