/*
 * A profile built from a set of other profiles and a label. The element type is TLinIfcProfileDef,
 * so a composite can contain further composites.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcCompositeProfileDef extends TLinIfcProfileDef {

  private Set<TLinIfcProfileDef> profiles;
  private TLinIfcLabel label;

  public Set<TLinIfcProfileDef> getProfiles() {
    return profiles;
  }

  public void setProfiles(Set<TLinIfcProfileDef> aProfiles) {
    profiles = aProfiles;
  }

  public TLinIfcLabel getLabel() {
    return label;
  }

  public void setLabel(TLinIfcLabel aLabel) {
    label = aLabel;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCompositeProfileDef(this);
  }
}
