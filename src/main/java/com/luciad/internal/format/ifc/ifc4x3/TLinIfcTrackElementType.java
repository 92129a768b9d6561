package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Type-level counterpart of the track element, using the same predefined type enum.
 */
public class TLinIfcTrackElementType
    extends TLinIfcBuiltElementType {

  /**
   * Null until set; no default value is applied here.
   */
  private ELinIfcTrackElementTypeEnum predefinedType;

  /**
   * Returns the value of the {@code predefinedType} property.
   *
   * @return the value of the {@code predefinedType} property.
   */
  public ELinIfcTrackElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Sets the {@code predefinedType} property to the given {@code predefinedType} value.
   *
   * @param aPredefinedType the new {@code predefinedType} value.
   */
  public void setPredefinedType(ELinIfcTrackElementTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTrackElementType(this);
  }
}
