/*
 * Holds a compressor's predefined enum value over the inherited flow moving device type data; null
 * until set, and accept dispatches to the compressor type method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCompressorType extends ALinIfcFlowMovingDeviceType {
  private ELinIfcCompressorTypeEnum predefinedType;

  public ELinIfcCompressorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcCompressorTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCompressorType( this );
  }
}
