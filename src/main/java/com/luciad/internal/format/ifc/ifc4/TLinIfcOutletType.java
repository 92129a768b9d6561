/*
 * Type-level counterpart of TLinIfcOutlet that holds the same outlet type enum on a flow terminal
 * type. It dispatches visitors to their outlet-type method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcOutletType extends ALinIfcFlowTerminalType {

  private ELinIfcOutletTypeEnum predefinedType;

  public ELinIfcOutletTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcOutletTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcOutletType( this );
  }
}
