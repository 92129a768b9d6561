/*
 * An element type carrying a predefined transport element enum, the same enum
 * TLinIfcTransportElement stores as operationType. accept calls the visitor's
 * transport-element-type method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTransportElementType
    extends ALinIfcElementType {

  private ELinIfcTransportElementTypeEnum predefinedType;

  public ELinIfcTransportElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcTransportElementTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTransportElementType(this);
  }
}
