/*
 * A profile made from a set of other profiles plus a label; since members are abstract profiles, a
 * composite may hold another composite. The set is stored by reference, and accept dispatches to
 * the composite profile method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcCompositeProfileDef extends ALinIfcProfileDef {
  private Set<ALinIfcProfileDef> profiles;
  private TLinIfcLabel label;

  public Set<ALinIfcProfileDef> getProfiles() {
    return profiles;
  }

  public void setProfiles( Set<ALinIfcProfileDef> profiles ) {
    this.profiles = profiles;
  }

  public TLinIfcLabel getLabel() {
    return label;
  }

  public void setLabel( TLinIfcLabel label ) {
    this.label = label;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCompositeProfileDef( this );
  }
}
