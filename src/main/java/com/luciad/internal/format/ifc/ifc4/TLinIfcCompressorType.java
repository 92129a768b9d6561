/*
 * Flow moving device type that shares the compressor enum type with TLinIfcCompressor; the value
 * is null until set, and accept calls the compressor-type callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCompressorType extends ALinIfcFlowMovingDeviceType {

  private ELinIfcCompressorTypeEnum predefinedType;

  public ELinIfcCompressorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCompressorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCompressorType(this);
  }
}
