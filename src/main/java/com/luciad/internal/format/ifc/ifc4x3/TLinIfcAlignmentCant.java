/*
 * Holds one rail-head distance for a linear element and hands itself to visitIfcAlignmentCant; the
 * setter stores the value unchecked, and the field stays null until set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAlignmentCant extends TLinIfcLinearElement {

  public TLinIfcAlignmentCant(){
    }



  private TLinIfcPositiveLengthMeasure railHeadDistance;

  public TLinIfcPositiveLengthMeasure getRailHeadDistance() {
    return railHeadDistance;
  }

  public void setRailHeadDistance(TLinIfcPositiveLengthMeasure railHeadDistance) {
    this.railHeadDistance = railHeadDistance;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAlignmentCant(this);
  }
}
