package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcStructuralAnalysisModel extends TLinIfcSystem {

  private ELinIfcAnalysisModelTypeEnum predefinedType;
  private TLinIfcAxis2Placement3D orientationOf2DPlane;
  /**
   * Inverse sets: assigning here does not update the matching loadGroupFor set on the load groups,
   * so callers must keep both sides consistent.
   */
  private Set<TLinIfcStructuralLoadGroup> loadedBy;
  private Set<TLinIfcStructuralResultGroup> hasResults;
  private ALinIfcObjectPlacement sharedPlacement;

  /**
   * An identifier that defines a predefined structural analysis model but may also hold a user defined type.
   */
  public ELinIfcAnalysisModelTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAnalysisModelTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Orientation of 2D plane within 3D space, where 2D placement within plane is provided by SharedPlacement.
   */
  public TLinIfcAxis2Placement3D getOrientationOf2DPlane() {
    // Read together with getSharedPlacement: this fixes the plane orientation, the shared
    // placement gives positions within it.
    return orientationOf2DPlane;
  }

  public void setOrientationOf2DPlane(TLinIfcAxis2Placement3D aOrientationOf2DPlane) {
    orientationOf2DPlane = aOrientationOf2DPlane;
  }

  /**
   * Inverse relationship of <code>IfcStructuralLoadGroup.LoadGroupFor</code>.
   */
  public Set<TLinIfcStructuralLoadGroup> getLoadedBy() {
    // Returns the stored set itself, so changes made through it alter this model; null until
    // setLoadedBy is called.
    return loadedBy;
  }

  public void setLoadedBy(Set<TLinIfcStructuralLoadGroup> aLoadedBy) {
    loadedBy = aLoadedBy;
  }

  /**
   * Inverse relationship of <code>IfcStructuralResultGroup.AnalysisModel</code>.
   */
  public Set<TLinIfcStructuralResultGroup> getHasResults() {
    return hasResults;
  }

  public void setHasResults(Set<TLinIfcStructuralResultGroup> aHasResults) {
    hasResults = aHasResults;
  }

  /**
   * Reference to global placements used by different geometries in structural analysis data space.
   */
  public ALinIfcObjectPlacement getSharedPlacement() {
    return sharedPlacement;
  }

  public void setSharedPlacement(ALinIfcObjectPlacement aSharedPlacement) {
    sharedPlacement = aSharedPlacement;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralAnalysisModel(this);
  }
}
