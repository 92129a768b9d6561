/*
 * Stores a structural load or result made of two lists of length measures and one ratio measure.
 * The lists are kept by reference: the setters store the caller's list and the getters return that
 * same list, so edits on either side are shared. accept dispatches to
 * visitIfcSurfaceReinforcementArea.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Holds reinforcement per unit area in two directions plus a shear ratio.
 */
public class TLinIfcSurfaceReinforcementArea extends ALinIfcStructuralLoadOrResult {

  /**
   * Ordered lists, not sets, so repeated values are kept.
   */
  private List<TLinIfcLengthMeasure> surfaceReinforcement1;
  /**
   * Independent of the first list; the two may differ in length, or one may be null while the
   * other is set.
   */
  private List<TLinIfcLengthMeasure> surfaceReinforcement2;
  /**
   * A ratio measure, unlike the length lists above.
   */
  private TLinIfcRatioMeasure shearReinforcement;

  public List<TLinIfcLengthMeasure> getSurfaceReinforcement1() {
    return surfaceReinforcement1;
  }

  public void setSurfaceReinforcement1(List<TLinIfcLengthMeasure> surfaceReinforcement1) {
    this.surfaceReinforcement1 = surfaceReinforcement1;
  }

  public List<TLinIfcLengthMeasure> getSurfaceReinforcement2() {
    return surfaceReinforcement2;
  }

  public void setSurfaceReinforcement2(List<TLinIfcLengthMeasure> surfaceReinforcement2) {
    this.surfaceReinforcement2 = surfaceReinforcement2;
  }

  public TLinIfcRatioMeasure getShearReinforcement() {
    return shearReinforcement;
  }

  public void setShearReinforcement(TLinIfcRatioMeasure shearReinforcement) {
    this.shearReinforcement = shearReinforcement;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcSurfaceReinforcementArea(this);
  }
}
