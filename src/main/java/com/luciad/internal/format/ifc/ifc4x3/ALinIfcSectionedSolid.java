/*
 * Abstract solid model holding a directrix curve and a list of profile cross sections, with
 * concrete subclasses supplying accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Models the IFC entity: <code>IfcSectionedSolid</code>
 */
public abstract class ALinIfcSectionedSolid
    extends ALinIfcSolidModel {

  private ALinIfcCurve directrix;
  /**
   * A List, unlike the Set fields elsewhere, so it keeps order and allows repeats; the setter
   * stores the list itself.
   */
  private List<TLinIfcProfileDef> crossSections;

  public ALinIfcCurve getDirectrix() {
    return directrix;
  }

  public void setDirectrix(ALinIfcCurve aDirectrix) {
    directrix = aDirectrix;
  }

  public List<TLinIfcProfileDef> getCrossSections() {
    return crossSections;
  }

  public void setCrossSections(List<TLinIfcProfileDef> aCrossSections) {
    crossSections = aCrossSections;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
