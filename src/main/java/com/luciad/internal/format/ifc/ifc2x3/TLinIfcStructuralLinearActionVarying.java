/*
 * Extends the linear action with a shape-aspect location and an ordered list of further loads,
 * held as set; accept routes visitors to the varying-action callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

/**
 * <p>IfcStructuralLinearActionVarying </p>
 *
 */
public class TLinIfcStructuralLinearActionVarying extends TLinIfcStructuralLinearAction {

  private TLinIfcShapeAspect varyingAppliedLoadLocation;
  /**
   * A List rather than a Set, so load order and duplicates are kept.
   */
  private List<ALinIfcStructuralLoad> subsequentAppliedLoads;

  /**
   * @return Varying location of the applied load.
   */
  public TLinIfcShapeAspect getVaryingAppliedLoadLocation() { return varyingAppliedLoadLocation; }

  public void setVaryingAppliedLoadLocation(TLinIfcShapeAspect aVaryingAppliedLoadLocation) { this.varyingAppliedLoadLocation = aVaryingAppliedLoadLocation; }


  /**
   * @return Subsequent applied loads for this linear action.
   */
  public List<ALinIfcStructuralLoad> getSubsequentAppliedLoads() { return subsequentAppliedLoads; }

  /**
   * Keeps the caller's list itself, so later edits to it are visible through the getter.
   */
  public void setSubsequentAppliedLoads(List<ALinIfcStructuralLoad> aSubsequentAppliedLoads) { this.subsequentAppliedLoads = aSubsequentAppliedLoads; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        visitor.visitIfcStructuralLinearActionVarying(this);
    }

}
