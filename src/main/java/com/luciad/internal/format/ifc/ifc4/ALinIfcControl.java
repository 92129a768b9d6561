/*
 * Abstract control object with an identifier and a set of assign-to-control relationships;
 * subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcControl extends ALinIfcObject {

  private TLinIfcIdentifier identification;

  // inverse
  private Set<TLinIfcRelAssignsToControl> controls;

  public TLinIfcIdentifier getIdentification() {
    return identification;
  }

  public void setIdentification( TLinIfcIdentifier identification ) {
    this.identification = identification;
  }

  public Set<TLinIfcRelAssignsToControl> getControls() {
    return controls;
  }

  /**
   * Stores the set as given; null is accepted, and getControls then returns null.
   */
  public void setControls( Set<TLinIfcRelAssignsToControl> controls ) {
    this.controls = controls;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
