/*
 * Records general cross-section properties of a profile: weight per length, perimeter, minimum and
 * maximum plate thickness, and cross-section area. Each field is independent, null until its
 * setter runs, and passed through without checks. accept dispatches to
 * visitIfcGeneralProfileProperties.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcGeneralProfileProperties extends ALinIfcProfileProperties {

  /**
   * Mass per unit length, not total mass, so a total needs the member length from elsewhere.
   */
  private TLinIfcMassPerLengthMeasure physicalWeight;
  private TLinIfcPositiveLengthMeasure perimeter;
  /**
   * minimumPlateThickness and maximumPlateThickness share a type and are not cross-checked, so a
   * minimum larger than the maximum is stored as given.
   */
  private TLinIfcPositiveLengthMeasure minimumPlateThickness;
  private TLinIfcPositiveLengthMeasure maximumPlateThickness;
  /**
   * Uses a plain area measure, unlike the positive-length fields above.
   */
  private TLinIfcAreaMeasure crossSectionArea;

  public TLinIfcMassPerLengthMeasure getPhysicalWeight() {
    return physicalWeight;
  }

  public void setPhysicalWeight(TLinIfcMassPerLengthMeasure physicalWeight) {
    this.physicalWeight = physicalWeight;
  }

  public TLinIfcPositiveLengthMeasure getPerimeter() {
    return perimeter;
  }

  public void setPerimeter(TLinIfcPositiveLengthMeasure perimeter) {
    this.perimeter = perimeter;
  }

  public TLinIfcPositiveLengthMeasure getMinimumPlateThickness() {
    return minimumPlateThickness;
  }

  public void setMinimumPlateThickness(TLinIfcPositiveLengthMeasure minimumPlateThickness) {
    this.minimumPlateThickness = minimumPlateThickness;
  }

  public TLinIfcPositiveLengthMeasure getMaximumPlateThickness() {
    return maximumPlateThickness;
  }

  public void setMaximumPlateThickness(TLinIfcPositiveLengthMeasure maximumPlateThickness) {
    this.maximumPlateThickness = maximumPlateThickness;
  }

  public TLinIfcAreaMeasure getCrossSectionArea() {
    return crossSectionArea;
  }

  public void setCrossSectionArea(TLinIfcAreaMeasure crossSectionArea) {
    this.crossSectionArea = crossSectionArea;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcGeneralProfileProperties(this);
  }

}
