/*
 * Adds a caisson foundation predefined type to the deep foundation base and sends visitors to the
 * caisson foundation callback with this instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCaissonFoundation extends TLinIfcDeepFoundation {

  /**
   * Null until set.
   */
  private ELinIfcCaissonFoundationTypeEnum predefinedType;

  public ELinIfcCaissonFoundationTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCaissonFoundationTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCaissonFoundation(this);
  }
}
