/*
 * Abstract control object that adds an identifier and a set of assign-to-control relationships;
 * subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public abstract class ALinIfcControl extends ALinIfcObject
{
  private TLinIfcIdentifier identification;
  /**
   * Starts null and, once set, holds the caller's set reference without copying or ordering it.
   */
  private Set<TLinIfcRelAssignsToControl> controls;

  public TLinIfcIdentifier getIdentification()
  {
    return identification;
  }

  public void setIdentification(TLinIfcIdentifier identification)
  {
    this.identification = identification;
  }

  public Set<TLinIfcRelAssignsToControl> getControls()
  {
    return controls;
  }

  public void setControls(Set<TLinIfcRelAssignsToControl> controls)
  {
    this.controls = controls;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
