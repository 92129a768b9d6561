/*
 * Wraps one parameter segment of any subtype behind a linear-element type; the cant, horizontal
 * and vertical segment classes all extend that base. accept passes only this wrapper, so whether
 * designParameters is visited is up to the visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAlignmentSegment extends TLinIfcLinearElement {

  public TLinIfcAlignmentSegment(){
    }


  private ALinIfcAlignmentParameterSegment designParameters;

  public ALinIfcAlignmentParameterSegment getDesignParameters() {
    return designParameters;
  }

  public void setDesignParameters(ALinIfcAlignmentParameterSegment designParameters) {
    this.designParameters = designParameters;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAlignmentSegment(this);
  }
}
