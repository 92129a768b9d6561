/*
 * Flow terminal subclass adding a waste-terminal predefined-type enum; its accept replaces the
 * inherited one so visitors reach visitIfcWasteTerminal.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcWasteTerminal extends TLinIfcFlowTerminal {

  private ELinIfcWasteTerminalTypeEnum predefinedType;

  public ELinIfcWasteTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcWasteTerminalTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWasteTerminal( this );
  }
}
