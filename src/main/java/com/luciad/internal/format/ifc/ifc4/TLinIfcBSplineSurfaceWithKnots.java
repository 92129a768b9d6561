/*
 * Adds knot data in two parameter directions to a B-spline surface: a multiplicity list and a knot
 * list for each of u and v, plus one knot type shared by both directions. Each value sits in its
 * own field with a getter and setter that store and return it as given. Until a setter is called,
 * the matching getter returns null.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcBSplineSurfaceWithKnots extends ALinIfcBSplineSurface {

  private List<TLinIfcInteger> uMultiplicities;
  private List<TLinIfcInteger> vMultiplicities;
  private List<TLinIfcParameterValue> uKnots;
  private List<TLinIfcParameterValue> vKnots;
  private ELinIfcKnotType knotSpec;

  public List<TLinIfcInteger> getUMultiplicities() {
    return uMultiplicities;
  }

  /**
   * The u and v setters are independent, and nothing links the sizes of the multiplicity lists to
   * those of the knot lists.
   */
  public void setUMultiplicities(List<TLinIfcInteger> aUMultiplicities) {
    uMultiplicities = aUMultiplicities;
  }

  public List<TLinIfcInteger> getVMultiplicities() {
    return vMultiplicities;
  }

  public void setVMultiplicities(List<TLinIfcInteger> aVMultiplicities) {
    vMultiplicities = aVMultiplicities;
  }

  public List<TLinIfcParameterValue> getUKnots() {
    return uKnots;
  }

  public void setUKnots(List<TLinIfcParameterValue> aUKnots) {
    uKnots = aUKnots;
  }

  public List<TLinIfcParameterValue> getVKnots() {
    return vKnots;
  }

  public void setVKnots(List<TLinIfcParameterValue> aVKnots) {
    vKnots = aVKnots;
  }

  public ELinIfcKnotType getKnotSpec() {
    return knotSpec;
  }

  public void setKnotSpec(ELinIfcKnotType aKnotSpec) {
    knotSpec = aKnotSpec;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Dispatches to visitIfcBSplineSurfaceWithKnots, so a visitor sees this type apart from plain
    // B-spline surfaces.
    aVisitor.visitIfcBSplineSurfaceWithKnots(this);
  }
}
