/*
 * Groups other physical quantities into one quantity entity, with labels for discrimination,
 * quality and usage, kept in plain mutable fields and visited through accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * Class TLinIfcPhysicalComplexQuantity declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPhysicalComplexQuantity extends ALinIfcPhysicalQuantity {

  /**
   * Members are typed as the base quantity class, so a complex quantity may contain another
   * complex quantity; the setter stores the caller's set itself and the getter returns that same
   * set.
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
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPhysicalComplexQuantity(this);
  }

}
