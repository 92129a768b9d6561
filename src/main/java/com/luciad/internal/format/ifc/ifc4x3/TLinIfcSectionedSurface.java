package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Describes a surface by a directrix curve, a list of linear placements and a list of
 * cross-section profiles. The lists are stored by reference in their given order, and accept
 * dispatches to the sectioned-surface visit.
 */
public class TLinIfcSectionedSurface extends ALinIfcSurface {

  public ALinIfcCurve getDirectrix() {
    return directrix;
  }

  public void setDirectrix(ALinIfcCurve directrix) {
    this.directrix = directrix;
  }

  /**
   * Independent of the profile list; equal sizes are not enforced here, so code that pairs entries
   * by index has to check.
   */
  public List<TLinIfcAxis2PlacementLinear> getCrossSectionPositions() {
    return crossSectionPositions;
  }

  public void setCrossSectionPositions(List<TLinIfcAxis2PlacementLinear> crossSectionPositions) {
    this.crossSectionPositions = crossSectionPositions;
  }

  public List<TLinIfcProfileDef> getCrossSections() {
    return crossSections;
  }

  public void setCrossSections(List<TLinIfcProfileDef> crossSections) {
    this.crossSections = crossSections;
  }

  private ALinIfcCurve directrix;
  private List<TLinIfcAxis2PlacementLinear> crossSectionPositions;
  private List<TLinIfcProfileDef> crossSections;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSectionedSurface(this);
  }
}
