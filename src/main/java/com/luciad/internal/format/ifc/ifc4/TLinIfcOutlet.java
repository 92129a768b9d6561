/*
 * Flow terminal that records a predefined outlet type. It shares the enum with TLinIfcOutletType,
 * but nothing here links an outlet to a type object.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcOutlet extends TLinIfcFlowTerminal {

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
    aModelVisitor.visitIfcOutlet( this );
  }
}
