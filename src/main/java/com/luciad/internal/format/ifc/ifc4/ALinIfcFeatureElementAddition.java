/*
 * Adds to ALinIfcFeatureElement a single TLinIfcRelProjectsElement reference, not a set, so an
 * addition holds at most one such relationship at a time.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcFeatureElementAddition extends ALinIfcFeatureElement {

  private TLinIfcRelProjectsElement projectsElements;

  public ALinIfcFeatureElementAddition() {
    super();
  }

  public TLinIfcRelProjectsElement getProjectsElements() {
    return projectsElements;
  }

  public void setProjectsElements(TLinIfcRelProjectsElement aProjectsElements) {
    projectsElements = aProjectsElements;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
