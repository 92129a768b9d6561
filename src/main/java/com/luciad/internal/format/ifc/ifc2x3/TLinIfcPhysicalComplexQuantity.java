/*
 * Aggregates physical quantities into one and adds three label fields, routing visitors to
 * visitIfcPhysicalComplexQuantity.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcPhysicalComplexQuantity extends ALinIfcPhysicalQuantity {

  /**
   * Typed as this class's own parent, so complex quantities can nest. Being a Set, it keeps only
   * one of any equal elements, and it is stored by reference.
   */
  private Set<ALinIfcPhysicalQuantity> hasQuantities;
  private TLinIfcLabel discrimination;
  private TLinIfcLabel quality;
  private TLinIfcLabel usage;

  public Set<ALinIfcPhysicalQuantity> getHasQuantities() {
    return hasQuantities;
  }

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
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPhysicalComplexQuantity(this);
  }
}
