/*
 * Adds an end profile set and an end cardinal point to the inherited profile set usage fields, and
 * stores all of them without checks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMaterialProfileSetUsageTapering extends TLinIfcMaterialProfileSetUsage
{
  private TLinIfcMaterialProfileSet forProfileEndSet;
  private TLinIfcCardinalPointReference cardinalEndPoint;

  public TLinIfcMaterialProfileSet getForProfileEndSet()
  {
    return forProfileEndSet;
  }

  public void setForProfileEndSet( TLinIfcMaterialProfileSet forProfileEndSet )
  {
    this.forProfileEndSet = forProfileEndSet;
  }

  public TLinIfcCardinalPointReference getCardinalEndPoint()
  {
    return cardinalEndPoint;
  }

  public void setCardinalEndPoint( TLinIfcCardinalPointReference cardinalEndPoint )
  {
    this.cardinalEndPoint = cardinalEndPoint;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    // Overriding the parent's accept sends visitors to the tapering callback instead of the plain
    // usage one.
    visitor.visitIfcMaterialProfileSetUsageTapering( this );
  }
}
