/*
 * Groups a set of other physical quantities under one composite quantity, with three optional
 * labels for discrimination, quality and usage.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcPhysicalComplexQuantity extends ALinIfcPhysicalQuantity {
  private Set<ALinIfcPhysicalQuantity> hasQuantities;
  private TLinIfcLabel discrimination;
  private TLinIfcLabel quality;
  private TLinIfcLabel usage;

  public Set<ALinIfcPhysicalQuantity> getHasQuantities() {
    return hasQuantities;
  }

  /**
   * Stores the caller's set itself; later changes to that set are visible through
   * getHasQuantities, and a null argument leaves the field null.
   */
  public void setHasQuantities(Set<ALinIfcPhysicalQuantity> hasQuantities) {
    this.hasQuantities = hasQuantities;
  }

  public TLinIfcLabel getDiscrimination() {
    return discrimination;
  }

  public void setDiscrimination(TLinIfcLabel discrimination) {
    this.discrimination = discrimination;
  }

  public TLinIfcLabel getQuality() {
    return quality;
  }

  public void setQuality(TLinIfcLabel quality) {
    this.quality = quality;
  }

  public TLinIfcLabel getUsage() {
    return usage;
  }

  public void setUsage(TLinIfcLabel usage) {
    this.usage = usage;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Routes the visitor to the complex-quantity method rather than a generic physical-quantity
    // one, so a visitor can descend into hasQuantities itself.
    aVisitor.visitIfcPhysicalComplexQuantity(this);
  }
}
