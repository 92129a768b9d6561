/*
 * Extends the properties relation with a set of overriding properties, stored as the caller's own
 * set, and dispatches to its own visitor method rather than the parent's.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcRelOverridesProperties extends TLinIfcRelDefinesByProperties {

  private Set<ALinIfcProperty> fOverridingProperties;

  public Set<ALinIfcProperty> getOverridingProperties() {
    return fOverridingProperties;
  }

  public void setOverridingProperties(Set<ALinIfcProperty> aOverridingProperties) {
    fOverridingProperties = aOverridingProperties;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelOverridesProperties(this);
  }
}
