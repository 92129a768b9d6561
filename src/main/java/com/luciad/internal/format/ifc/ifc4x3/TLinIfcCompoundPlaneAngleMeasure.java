/*
 * Keeps the caller's List of Integer itself: the constructor and setter store the reference and
 * the getter returns it, so changes made to that list through any holder show up here. accept
 * calls visitIfcCompoundPlaneAngleMeasure.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * <code>IfcCompoundPlaneAngleMeasure</code>: a list of integers value wrapped so it can be visited and used where its select types are expected.
 */
public class TLinIfcCompoundPlaneAngleMeasure implements ILinIfcMeasureValue {

  private List<Integer> value;

  public TLinIfcCompoundPlaneAngleMeasure() {
  }

  public TLinIfcCompoundPlaneAngleMeasure(List<Integer> value) {
    this.value = value;
  }

  public List<Integer> getValue() {
    return value;
  }

  public void setValue(List<Integer> value) {
    this.value = value;
  }

  /**
   * The list's own toString supplies the text inside the braces after the TLin prefix is cut.
   */
  @Override
  public String toString() {
    //drop common prefix
    return getClass().getSimpleName().substring( 4 ) + "{" + value + "}";
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCompoundPlaneAngleMeasure(this);
  }
}
