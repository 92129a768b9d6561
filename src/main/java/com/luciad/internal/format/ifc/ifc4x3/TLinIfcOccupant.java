/*
 * An actor subtype that adds only an occupant predefined type, null until set, and sends visitors
 * to the occupant callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcOccupant extends TLinIfcActor
{
  private ELinIfcOccupantTypeEnum predefinedType;

  public ELinIfcOccupantTypeEnum getPredefinedType()
  {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcOccupantTypeEnum predefinedType )
  {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcOccupant( this );
  }
}
