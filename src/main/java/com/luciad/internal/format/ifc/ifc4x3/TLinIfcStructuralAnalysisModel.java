package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Structural analysis model system. The two sets are kept by reference, not copied, so changes
 * made through a getter are visible on this object.
 */
public class TLinIfcStructuralAnalysisModel extends TLinIfcSystem {

  private ELinIfcAnalysisModelTypeEnum predefinedType;
  /**
   * A null plane means no 2D plane was given. Per the documentation, a missing Z offset counts as
   * 0.
   */
  private TLinIfcAxis2Placement3D orientationOf2DPlane;
  /**
   * Loaded by and load group for on the load group are inverse links. Neither setter updates the
   * other side, so callers must keep both in step.
   */
  private Set<TLinIfcStructuralLoadGroup> loadedBy;
  /**
   * The result group links are stored as given, with no matching update on the other side.
   */
  private Set<TLinIfcStructuralResultGroup> hasResults;
  private ALinIfcObjectPlacement sharedPlacement;

  /**
   * Identifies the predefined types of an analysis model from which the type required may be set.  The parameter
   * USERDEFINED is applied if other analysis model types are considered.
   *
   * @return the value
   */
  public ELinIfcAnalysisModelTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAnalysisModelTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Placement of the 3D plane defining a 2D structural analysis model relative to the global coordinate system of the 3D
   * physical model.
   * The X and Y axes define the plane of the 2D structural analysis model.
   * The Z axis defines the 2D plane offset in the 3D global coordinate system (offset = 0., if not given).
   * For a 3D structural analysis model OrientationOf2DPlane does not apply.
   *
   * @return the value
   */
  public TLinIfcAxis2Placement3D getOrientationOf2DPlane() {
    return orientationOf2DPlane;
  }

  /**
   * The value is stored without a check that the model is 2D.
   */
  public void setOrientationOf2DPlane(TLinIfcAxis2Placement3D anOrientationOf2DPlane) {
    orientationOf2DPlane = anOrientationOf2DPlane;
  }

  /**
   * The IfcStructuralLoadGroups which apply the loads to the structural analysis model.
   *
   * @return the value
   */
  public Set<TLinIfcStructuralLoadGroup> getLoadedBy() {
    return loadedBy;
  }

  /**
   * Keeps the caller's set itself, so later changes to that set show up here.
   */
  public void setLoadedBy(Set<TLinIfcStructuralLoadGroup> aLoadedBy) {
    loadedBy = aLoadedBy;
  }

  /**
   * The IfcStructuralResultGroups to which the results are generated from the structural analysis model.
   *
   * @return the value
   */
  public Set<TLinIfcStructuralResultGroup> getHasResults() {
    return hasResults;
  }

  public void setHasResults(Set<TLinIfcStructuralResultGroup> aHasResults) {
    hasResults = aHasResults;
  }

  /**
   * Specifies a common 3D placement for an analysis model view representation, shared by the structural items
   * of the model.
   *
   * @return the value
   */
  public ALinIfcObjectPlacement getSharedPlacement() {
    return sharedPlacement;
  }

  public void setSharedPlacement(ALinIfcObjectPlacement aSharedPlacement) {
    sharedPlacement = aSharedPlacement;
  }

  /**
   * Overrides the system dispatch so that visitors receive the analysis model visit.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralAnalysisModel(this);
  }
}
