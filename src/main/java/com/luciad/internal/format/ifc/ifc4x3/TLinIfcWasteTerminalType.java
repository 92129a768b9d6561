/*
 * Type object for waste terminals that shares its enum with TLinIfcWasteTerminal. Accept
 * dispatches visitors to visitIfcWasteTerminalType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcWasteTerminalType extends ALinIfcFlowTerminalType {

  private ELinIfcWasteTerminalTypeEnum predefinedType;

  public ELinIfcWasteTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcWasteTerminalTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {aModelVisitor.visitIfcWasteTerminalType(this);}

}
