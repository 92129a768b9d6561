/*
 * Extends the deep foundation type with a caisson foundation predefined type and routes visitors
 * to the caisson foundation type callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCaissonFoundationType extends TLinIfcDeepFoundationType {

  private ELinIfcCaissonFoundationTypeEnum predefinedType;

  public ELinIfcCaissonFoundationTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCaissonFoundationTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Passes this instance, so the visitor receives the concrete caisson foundation type.
    aVisitor.visitIfcCaissonFoundationType(this);
  }
}
