/*
 * Holds a surface curve as plain mutable state: a 3D curve, an ordered list of parameter-space
 * curves and a master-representation choice, each null until its setter runs. Nothing here ties
 * the three together or checks them against each other. A visitor reaches the instance through
 * accept, which hands it to visitIfcSurfaceCurve.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Combines a 3D curve with parameter-space curves; the master representation selects which of them
 * is preferred.
 */
public class TLinIfcSurfaceCurve extends ALinIfcCurve implements ILinIfcCurveOnSurface {

  /**
   * May stay null; the getter hands back whatever was last set, including null.
   */
  private ALinIfcCurve curve3D;
  /**
   * A list, not a set, so the order of the associated curves is kept.
   */
  private List<TLinIfcPcurve> associatedGeometry;
  private ELinIfcPreferredSurfaceCurveRepresentation masterRepresentation;

  public ALinIfcCurve getCurve3D() {
    return curve3D;
  }

  public void setCurve3D(ALinIfcCurve curve3D) {
    this.curve3D = curve3D;
  }

  /**
   * Returns the stored list itself, so changes made through either reference show in both.
   */
  public List<TLinIfcPcurve> getAssociatedGeometry() {
    return associatedGeometry;
  }

  public void setAssociatedGeometry(List<TLinIfcPcurve> associatedGeometry) {
    // Stores the list as given, without copying it.
    this.associatedGeometry = associatedGeometry;
  }

  public ELinIfcPreferredSurfaceCurveRepresentation getMasterRepresentation() {
    return masterRepresentation;
  }

  public void setMasterRepresentation(ELinIfcPreferredSurfaceCurveRepresentation masterRepresentation) {
    this.masterRepresentation = masterRepresentation;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcSurfaceCurve(this);
  }
}
