/*
 * Holds a basis surface plus two u and two v parameter values and two sense flags. All of them are
 * plain references set independently, and accept passes the object to
 * visitIfcRectangularTrimmedSurface.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRectangularTrimmedSurface extends TLinIfcBoundedSurface {

  private ALinIfcSurface basisSurface;
  /**
   * The setters impose no order between u1 and u2 or between v1 and v2, so readers cannot assume
   * that u1 is the smaller.
   */
  private TLinIfcParameterValue u1;
  private TLinIfcParameterValue v1;
  private TLinIfcParameterValue u2;
  private TLinIfcParameterValue v2;
  /**
   * These are boxed Boolean values, so a flag that was never set stays null; isUsense and isVsense
   * return that null, and unboxing it into a boolean throws a NullPointerException.
   */
  private Boolean usense;
  private Boolean vsense;

  public ALinIfcSurface getBasisSurface() {
    return basisSurface;
  }

  public void setBasisSurface(ALinIfcSurface aBasisSurface) {
    basisSurface = aBasisSurface;
  }

  public TLinIfcParameterValue getU1() {
    return u1;
  }

  public void setU1(TLinIfcParameterValue aU1) {
    u1 = aU1;
  }

  public TLinIfcParameterValue getV1() {
    return v1;
  }

  public void setV1(TLinIfcParameterValue aV1) {
    v1 = aV1;
  }

  public TLinIfcParameterValue getU2() {
    return u2;
  }

  public void setU2(TLinIfcParameterValue aU2) {
    u2 = aU2;
  }

  public TLinIfcParameterValue getV2() {
    return v2;
  }

  public void setV2(TLinIfcParameterValue aV2) {
    v2 = aV2;
  }

  public Boolean isUsense() {
    return usense;
  }

  public void setUsense(Boolean aUsense) {
    usense = aUsense;
  }

  public Boolean isVsense() {
    return vsense;
  }

  public void setVsense(Boolean aVsense) {
    vsense = aVsense;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRectangularTrimmedSurface(this);
  }
}
