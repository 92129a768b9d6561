/*
 * Adds no fields to its linear-element base; accept only calls visitIfcAlignmentVertical.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAlignmentVertical extends TLinIfcLinearElement {

  public TLinIfcAlignmentVertical(){
    }



  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAlignmentVertical(this);
  }
}
