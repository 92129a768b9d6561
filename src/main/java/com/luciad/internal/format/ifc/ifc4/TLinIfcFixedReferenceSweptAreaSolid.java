package com.luciad.internal.format.ifc.ifc4;

/**
 * Swept area solid computed from a planar area that is swept along a directrix from the start parameter value to the end parameter value, with its orientation kept fixed relative to a reference direction.
 */
public class TLinIfcFixedReferenceSweptAreaSolid extends ALinIfcSweptAreaSolid {

  /**
   * All four fields are null until set; nothing here checks that start and end lie on the
   * directrix.
   */
  private ALinIfcCurve fDirectrix;
  private TLinIfcParameterValue fStartParam;
  private TLinIfcParameterValue fEndParam;
  private TLinIfcDirection fFixedReference;

  public ALinIfcCurve getDirectrix() {
    return fDirectrix;
  }

  public void setDirectrix(ALinIfcCurve aDirectrix) {
    fDirectrix = aDirectrix;
  }

  public TLinIfcParameterValue getStartParam() {
    return fStartParam;
  }

  public void setStartParam(TLinIfcParameterValue aStartParam) {
    fStartParam = aStartParam;
  }

  /**
   * Stored as given; nothing here requires it to be greater than the start parameter.
   */
  public TLinIfcParameterValue getEndParam() {
    return fEndParam;
  }

  public void setEndParam(TLinIfcParameterValue aEndParam) {
    fEndParam = aEndParam;
  }

  public TLinIfcDirection getFixedReference() {
    return fFixedReference;
  }

  /**
   * The direction is stored without being normalized.
   */
  public void setFixedReference(TLinIfcDirection aFixedReference) {
    fFixedReference = aFixedReference;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFixedReferenceSweptAreaSolid(this);
  }
}
