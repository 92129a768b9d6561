/*
 * Abstract feature element that records one relation, projectsElements, kept as a single reference
 * rather than a set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcFeatureElementAddition extends ALinIfcFeatureElement {
  /**
   * Null until setProjectsElements runs; a second call replaces the earlier relation.
   */
  private TLinIfcRelProjectsElement projectsElements;

  public TLinIfcRelProjectsElement getProjectsElements() {
    return projectsElements;
  }

  public void setProjectsElements(TLinIfcRelProjectsElement aProjectsElements) {
    projectsElements = aProjectsElements;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
