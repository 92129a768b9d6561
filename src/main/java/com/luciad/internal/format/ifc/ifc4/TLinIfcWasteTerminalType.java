/*
 * Flow terminal type holding the same waste-terminal enum as TLinIfcWasteTerminal; accept
 * dispatches to visitIfcWasteTerminalType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcWasteTerminalType extends ALinIfcFlowTerminalType {

  /**
   * Null until setPredefinedType stores a value.
   */
  private ELinIfcWasteTerminalTypeEnum predefinedType;

  public ELinIfcWasteTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcWasteTerminalTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWasteTerminalType( this );
  }
}
