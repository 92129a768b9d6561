/*
 * A unit whose only state is a currency label. Implementing the unit interface lets it fill the
 * unit component of a measure with unit.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMonetaryUnit extends ALinIfc implements ILinIfcUnit
{
  private TLinIfcLabel currency;

  public TLinIfcLabel getCurrency()
  {
    return currency;
  }

  public void setCurrency( TLinIfcLabel currency )
  {
    this.currency = currency;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMonetaryUnit( this );
  }
}
