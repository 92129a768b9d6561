/*
 * Flow moving device that holds a compressor predefined type enum, null until set, and reports
 * itself to the visitor's compressor callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCompressor extends TLinIfcFlowMovingDevice {

  private ELinIfcCompressorTypeEnum predefinedType;

  public ELinIfcCompressorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCompressorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCompressor(this);
  }
}
