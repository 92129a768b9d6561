/*
 * Holds a reference to an ALinIfcSurface, four parameter values named u1, v1, u2 and v2, and two
 * boolean flags, usense and vsense, all mutable and null until set. None of these values is
 * checked here, either against each other or against the referenced surface, and each setter
 * simply replaces its field. accept dispatches to visitIfcRectangularTrimmedSurface with this
 * instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcRectangularTrimmedSurface.
 */
public class TLinIfcRectangularTrimmedSurface extends ALinIfcBoundedSurface {

  /**
   * Stored by reference, and the getter returns that same object, so changes made to it are seen
   * through every holder of the reference.
   */
  private ALinIfcSurface basisSurface;
  private TLinIfcParameterValue u1;
  private TLinIfcParameterValue v1;
  private TLinIfcParameterValue u2;
  private TLinIfcParameterValue v2;
  private TLinIfcBoolean usense;
  private TLinIfcBoolean vsense;

  public ALinIfcSurface getBasisSurface() {
    return basisSurface;
  }

  public void setBasisSurface(ALinIfcSurface basisSurface) {
    this.basisSurface = basisSurface;
  }

  public TLinIfcParameterValue getU1() {
    return u1;
  }

  public void setU1(TLinIfcParameterValue u1) {
    this.u1 = u1;
  }

  public TLinIfcParameterValue getV1() {
    return v1;
  }

  public void setV1(TLinIfcParameterValue v1) {
    this.v1 = v1;
  }

  public TLinIfcParameterValue getU2() {
    return u2;
  }

  public void setU2(TLinIfcParameterValue u2) {
    this.u2 = u2;
  }

  public TLinIfcParameterValue getV2() {
    return v2;
  }

  public void setV2(TLinIfcParameterValue v2) {
    this.v2 = v2;
  }

  public TLinIfcBoolean getUsense() {
    return usense;
  }

  public void setUsense(TLinIfcBoolean usense) {
    this.usense = usense;
  }

  public TLinIfcBoolean getVsense() {
    return vsense;
  }

  public void setVsense(TLinIfcBoolean vsense) {
    this.vsense = vsense;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRectangularTrimmedSurface(this);
  }
}
