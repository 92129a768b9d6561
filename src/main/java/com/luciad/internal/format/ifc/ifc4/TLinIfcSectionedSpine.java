package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * {@code IfcSectionedSpine} provides a means for creating a {@code IfcSurface} with varying cross sections
 * along a curve.
 * A {@code IfcSectionedSpine} is defined as a list of {@code IfcProfileDef} (here potentially
 * curve-bounded). These profiles are placed in space by the {@code IfcAxis2Placement3D},
 * which acts as the local coordinate system of a profile. The {@code IfcAxis2Placement3D}s are
 * constrained to lie on an {@code IfcCompositeCurve}, with the plane of each profile
 * approximately perpendicular to the tangents to the {@code IfcCompositeCurve} segments at
 * the {@code IfcAxis2Placement3D}s' location points.
 */
public class TLinIfcSectionedSpine extends ALinIfcGeometricRepresentationItem {

  private TLinIfcCompositeCurve spineCurve;
  /**
   * The two lists are set separately, and nothing here checks that they have equal length or pair
   * up by index.
   */
  private List<TLinIfcProfileDef> crossSections;
  private List<TLinIfcAxis2Placement3D> crossSectionPositions;

  public TLinIfcCompositeCurve getSpineCurve() {
    return spineCurve;
  }

  public void setSpineCurve(TLinIfcCompositeCurve aSpineCurve) {
    spineCurve = aSpineCurve;
  }

  /**
   * Returns the stored list itself; edits through it change this spine's cross sections.
   */
  public List<TLinIfcProfileDef> getCrossSections() {
    return crossSections;
  }

  public void setCrossSections(List<TLinIfcProfileDef> aCrossSections) {
    crossSections = aCrossSections;
  }

  public List<TLinIfcAxis2Placement3D> getCrossSectionPositions() {
    return crossSectionPositions;
  }

  public void setCrossSectionPositions(List<TLinIfcAxis2Placement3D> aCrossSectionPositions) {
    crossSectionPositions = aCrossSectionPositions;
  }

  /**
   * Only this object is handed to the visitor; the spine curve and the lists are not walked here.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSectionedSpine(this);
  }
}
