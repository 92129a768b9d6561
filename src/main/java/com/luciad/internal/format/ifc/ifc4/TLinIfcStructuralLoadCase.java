package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcStructuralLoadCase extends TLinIfcStructuralLoadGroup {

  private List<TLinIfcRatioMeasure> selfWeightCoefficients;

  /**
   * Factors multiplying the self weight of the structural elements to define the dead load of the model.
   * The coefficients are read in the order +x, +y, and +z.
   */
  public List<TLinIfcRatioMeasure> getSelfWeightCoefficients() {
    return selfWeightCoefficients;
  }

  /**
   * The list is stored as given, with no copy and no check that it holds exactly three entries for
   * x, y and z.
   */
  public void setSelfWeightCoefficients(List<TLinIfcRatioMeasure> aSelfWeightCoefficients) {
    selfWeightCoefficients = aSelfWeightCoefficients;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralLoadCase(this);
  }
}
