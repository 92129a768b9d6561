/*
 * Flow terminal that holds a waste terminal predefined-type enum, which is null until set. Accept
 * routes visitors to visitIfcWasteTerminal.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcWasteTerminal extends TLinIfcFlowTerminal {

  private ELinIfcWasteTerminalTypeEnum predefinedType;

  public ELinIfcWasteTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcWasteTerminalTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {aModelVisitor.visitIfcWasteTerminal(this);}

}
