/*
 * Keeps one predefined damper type enum value, null until set, within the flow controller type
 * hierarchy, and sends visitors to visitIfcDamperType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDamperType extends ALinIfcFlowControllerType {

  private ELinIfcDamperTypeEnum predefinedType;

  public ELinIfcDamperTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcDamperTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcDamperType( this );
  }
}
