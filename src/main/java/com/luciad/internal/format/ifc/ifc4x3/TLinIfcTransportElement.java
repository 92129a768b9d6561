package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Transportation device refined by a transport element predefined type.
 */
public class TLinIfcTransportElement
    extends ALinIfcTransportationDevice {

  /**
   * Null until set; no default value is applied here.
   */
  private ELinIfcTransportElementTypeEnum predefinedType;

  /**
   * Returns the value of the {@code predefinedType} property.
   *
   * @return the value of the {@code predefinedType} property.
   */
  public ELinIfcTransportElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Sets the {@code predefinedType} property to the given {@code predefinedType} value.
   *
   * @param aPredefinedType the new {@code predefinedType} value.
   */
  public void setPredefinedType(ELinIfcTransportElementTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTransportElement(this);
  }
}
