/*
 * Adds the knot data of a B-spline surface to the inherited surface fields, with one multiplicity
 * list and one knot list for each of the two parameter directions. The setters store the lists as
 * passed in, without copying, so a caller's later edits show through the getters; accept
 * dispatches to the surface-with-knots overload.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * STEP
 * <pre>
 * ENTITY IfcBSplineSurfaceWithKnots
 *  SUBTYPE OF (IfcBSplineSurface);
 *      UMultiplicities                 : LIST OF IfcInteger;
 *      VMultiplicities                 : LIST OF IfcInteger;
 *      UKnots                          : LIST OF IfcParameterValue;
 *      VKnots                          : LIST OF IfcParameterValue;
 *      KnotSpec                        : IfcKnotType;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcBSplineSurfaceWithKnots extends ALinIfcBSplineSurface {

  /**
   * Each direction pairs its lists index by index as a curve does: U knots [0, 1] with U
   * multiplicities [4, 4] expand to 0, 0, 0, 0, 1, 1, 1, 1, a single cubic span in U, so the U
   * lists must not be mixed with the V lists.
   */
  private List<TLinIfcInteger> uMultiplicities;
  private List<TLinIfcInteger> vMultiplicities;
  private List<TLinIfcParameterValue> uKnots;
  private List<TLinIfcParameterValue> vKnots;
  /**
   * A single knot type covers both parameter directions.
   */
  private ELinIfcKnotType knotSpec;

  public List<TLinIfcInteger> getUMultiplicities() {
    return uMultiplicities;
  }

  public void setUMultiplicities(List<TLinIfcInteger> uMultiplicities) {
    this.uMultiplicities = uMultiplicities;
  }

  public List<TLinIfcInteger> getVMultiplicities() {
    return vMultiplicities;
  }

  public void setVMultiplicities(List<TLinIfcInteger> vMultiplicities) {
    this.vMultiplicities = vMultiplicities;
  }

  public List<TLinIfcParameterValue> getUKnots() {
    return uKnots;
  }

  public void setUKnots(List<TLinIfcParameterValue> uKnots) {
    this.uKnots = uKnots;
  }

  public List<TLinIfcParameterValue> getVKnots() {
    return vKnots;
  }

  public void setVKnots(List<TLinIfcParameterValue> vKnots) {
    this.vKnots = vKnots;
  }

  public ELinIfcKnotType getKnotSpec() {
    return knotSpec;
  }

  public void setKnotSpec(ELinIfcKnotType knotSpec) {
    this.knotSpec = knotSpec;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBSplineSurfaceWithKnots(this);
  }
}
