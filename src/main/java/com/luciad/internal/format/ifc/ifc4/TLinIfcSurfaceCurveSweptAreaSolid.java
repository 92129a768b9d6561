/*
 * Describes a solid swept along a directrix curve that lies on a reference surface, between a
 * start and an end parameter. The four values are set and read independently through their
 * accessors, and no order of calls is required. There is no range check, so a start larger than
 * the end is stored unchanged. accept passes the object to visitIfcSurfaceCurveSweptAreaSolid.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcSurfaceCurveSweptAreaSolid extends ALinIfcSweptAreaSolid {

  /**
   * The directrix and its parameter range are null until set; nothing here checks that the
   * directrix lies on the reference surface.
   */
  private ALinIfcCurve directrix;
  /**
   * Start and end are separate objects, and either may be set without the other.
   */
  private TLinIfcParameterValue startParam;
  private TLinIfcParameterValue endParam;

  /**
   * The surface the directrix is swept along.
   */
  private ALinIfcSurface referenceSurface;

  public ALinIfcSurface getReferenceSurface() {
    return referenceSurface;
  }

  public void setReferenceSurface(ALinIfcSurface referenceSurface) {
    this.referenceSurface = referenceSurface;
  }

  public ALinIfcCurve getDirectrix() {
    return directrix;
  }

  public void setDirectrix(ALinIfcCurve aDirectrix) {
    directrix = aDirectrix;
  }

  public TLinIfcParameterValue getStartParam() {
    return startParam;
  }

  public void setStartParam(TLinIfcParameterValue aStartParam) {
    startParam = aStartParam;
  }

  public TLinIfcParameterValue getEndParam() {
    return endParam;
  }

  public void setEndParam(TLinIfcParameterValue aEndParam) {
    endParam = aEndParam;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcSurfaceCurveSweptAreaSolid(this);
  }
}
