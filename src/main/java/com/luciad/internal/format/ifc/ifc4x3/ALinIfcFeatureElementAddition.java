/*
 * Holds one TLinIfcRelProjectsElement rather than a set, unlike ALinIfcElement.hasProjections.
 * Neither class updates the other, so a builder linking both sides must set each one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcFeatureElementAddition
    extends ALinIfcFeatureElement {

  private TLinIfcRelProjectsElement projectsElements;

  public ALinIfcFeatureElementAddition() {
  }

  public TLinIfcRelProjectsElement getProjectsElements() {
    return projectsElements;
  }

  public void setProjectsElements( TLinIfcRelProjectsElement aProjectsElements ) {
    projectsElements = aProjectsElements;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
