/*
 * Links one relating element to a set of surface features as a mutable relationship object over
 * the decomposes base class, and routes visitors to visitIfcRelAdheresToElement.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * <p>
 * In ISO format, this corresponds to the IfcRelAdheresToElement class.
 * </p>
 */
public class TLinIfcRelAdheresToElement extends ALinIfcRelDecomposes {

  private ALinIfcElement relatingElement;
  /**
   * The set is held as passed, so a caller that adds features to it later changes what this
   * relationship returns.
   */
  private Set<TLinIfcSurfaceFeature> relatedSurfaceFeatures;

  public ALinIfcElement getRelatingElement() {
    return relatingElement;
  }

  public void setRelatingElement(ALinIfcElement aRelatingElement) {
    relatingElement = aRelatingElement;
  }

  public Set<TLinIfcSurfaceFeature> getRelatedSurfaceFeatures() {
    return relatedSurfaceFeatures;
  }

  public void setRelatedSurfaceFeatures(Set<TLinIfcSurfaceFeature> aRelatedSurfaceFeatures) {
    relatedSurfaceFeatures = aRelatedSurfaceFeatures;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAdheresToElement(this);
  }
}
