package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>IfcStructuralAnalysisModel IfcAnalysisModelTypeEnum.</p>
 * <p>The structural model is a grouping of structural load, structural connections and structural members which form a single, coherent
 * total structural model.</p>
 *
 */
public class TLinIfcStructuralAnalysisModel extends TLinIfcSystem {

  /**
   * Null until set; the inherited system fields are kept by the superclass.
   */
  private ELinIfcAnalysisModelTypeEnum predefinedType;
  private TLinIfcAxis2Placement3D orientationOf2DPlane;
  /**
   * Stores the caller's set reference itself; later changes to that set show through the getter.
   */
  private Set<TLinIfcStructuralLoadGroup> loadedBy;
  /**
   * Also kept by reference; no check keeps it in step with the load groups' own links.
   */
  private Set<TLinIfcStructuralResultGroup> hasResults;

    /**
   * @return the predefined type of a structural analysis model.
   */
  public ELinIfcAnalysisModelTypeEnum getPredefinedType() { return predefinedType; }

  public void setPredefinedType(ELinIfcAnalysisModelTypeEnum aPredefinedType) { this.predefinedType = aPredefinedType; }


  /**
   * @return The location and orientation of the 2D plane in the 3D space.
   */
  public TLinIfcAxis2Placement3D getOrientationOf2DPlane() { return orientationOf2DPlane; }

  public void setOrientationOf2DPlane(TLinIfcAxis2Placement3D aOrientationOf2DPlane) { this.orientationOf2DPlane = aOrientationOf2DPlane; }


  /**
   * @return Load group applied to the analysis model.
   */
  public Set<TLinIfcStructuralLoadGroup> getLoadedBy() { return loadedBy; }

  /**
   * Null is allowed and means the relation was not set, which differs from an empty set.
   */
  public void setLoadedBy(Set<TLinIfcStructuralLoadGroup> aLoadedBy) { this.loadedBy = aLoadedBy; }


  /**
   * @return Result group of analysis model.
   */
  public Set<TLinIfcStructuralResultGroup> getHasResults() { return hasResults; }

  public void setHasResults(Set<TLinIfcStructuralResultGroup> aHasResults) { this.hasResults = aHasResults; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // Dispatches as an analysis model, not as the inherited system type.
        visitor.visitIfcStructuralAnalysisModel(this);
    }

}
