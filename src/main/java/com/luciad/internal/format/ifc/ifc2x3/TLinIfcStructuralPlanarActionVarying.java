package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

/**
 * <p>IfcStructuralPlanarActionVarying </p>
 *
 */
public class TLinIfcStructuralPlanarActionVarying extends TLinIfcStructuralPlanarAction {

  private TLinIfcShapeAspect varyingAppliedLoadLocation;
  /**
   * Kept as a list so the order of the loads is held; it is stored by reference.
   */
  private List<ALinIfcStructuralLoad> subsequentAppliedLoads;

  /**
   * @return The location of the applied load within the shape aspect of a distributed planar action.
   */
  public TLinIfcShapeAspect getVaryingAppliedLoadLocation() { return varyingAppliedLoadLocation; }

  public void setVaryingAppliedLoadLocation(TLinIfcShapeAspect aVaryingAppliedLoadLocation) { this.varyingAppliedLoadLocation = aVaryingAppliedLoadLocation; }


  /**
   * @return Subsequent applied loads for this planar action.
   */
  public List<ALinIfcStructuralLoad> getSubsequentAppliedLoads() { return subsequentAppliedLoads; }

  /**
   * Null is allowed and differs from an empty list.
   */
  public void setSubsequentAppliedLoads(List<ALinIfcStructuralLoad> aSubsequentAppliedLoads) { this.subsequentAppliedLoads = aSubsequentAppliedLoads; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // Dispatches separately from the uniform planar action visit.
        visitor.visitIfcStructuralPlanarActionVarying(this);
    }

}
