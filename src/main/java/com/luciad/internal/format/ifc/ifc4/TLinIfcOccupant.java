/*
 * Actor subclass that adds only a predefined occupant type enum. It routes visitors to their
 * occupant-specific method instead of the inherited actor one.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcOccupant extends TLinIfcActor {

  private ELinIfcOccupantTypeEnum predefinedType;

  public ELinIfcOccupantTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcOccupantTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcOccupant( this );
  }
}
