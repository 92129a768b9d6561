/*
 * Abstract object subtype holding one set of assign-to-control relationships. The setter keeps the
 * given set reference, and the getter returns it as is.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public abstract class ALinIfcControl extends ALinIfcObject {
  private Set<TLinIfcRelAssignsToControl> controls;

  public Set<TLinIfcRelAssignsToControl> getControls() {
    return controls;
  }

  public void setControls(Set<TLinIfcRelAssignsToControl> controls) {
    this.controls = controls;
  }

  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
