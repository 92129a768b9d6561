/*
 * Holds a relaxation value and an initial stress as two normalised ratio measures with getters and
 * setters, and hands itself to its visitor method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelaxation extends ALinIfc {

  private TLinIfcNormalisedRatioMeasure fRelaxationValue;
  private TLinIfcNormalisedRatioMeasure fInitialStress;

  public TLinIfcNormalisedRatioMeasure getRelaxationValue() {
    return fRelaxationValue;
  }

  public void setRelaxationValue(TLinIfcNormalisedRatioMeasure aRelaxationValue) {
    fRelaxationValue = aRelaxationValue;
  }

  public TLinIfcNormalisedRatioMeasure getInitialStress() {
    return fInitialStress;
  }

  public void setInitialStress(TLinIfcNormalisedRatioMeasure aInitialStress) {
    fInitialStress = aInitialStress;
  }

  /**
   * Passes this object to the visitor's relaxation method; a null visitor throws
   * NullPointerException.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelaxation(this);
  }
}
