/*
 * Adds no state to its linear-element base; accept only forwards to visitIfcAlignmentHorizontal.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAlignmentHorizontal extends TLinIfcLinearElement {

  public TLinIfcAlignmentHorizontal(){
    }



  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAlignmentHorizontal(this);
  }
}
