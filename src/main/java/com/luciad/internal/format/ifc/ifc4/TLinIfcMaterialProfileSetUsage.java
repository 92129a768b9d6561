/*
 * Describes how a material profile set is applied to an element, adding a cardinal point and a
 * reference extent to the set it points at. Each field is set on its own through a setter. The
 * tapering subclass adds end-side data on top of these start-side fields.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Links a usage to the profile set it applies, with placement data; no field is required by this
 * class.
 */
public class TLinIfcMaterialProfileSetUsage extends ALinIfcMaterialUsageDefinition
{
  /**
   * Holds a reference, not a copy; several usages may share one profile set object.
   */
  private TLinIfcMaterialProfileSet forProfileSet;
  /**
   * Null unless set; this class supplies no default placement.
   */
  private TLinIfcCardinalPointReference cardinalPoint;
  /**
   * Typed as a positive length, but nothing here checks the value.
   */
  private TLinIfcPositiveLengthMeasure referenceExtent;

  public TLinIfcMaterialProfileSet getForProfileSet()
  {
    return forProfileSet;
  }

  /**
   * Replacing the set here only changes this usage; other usages that point at the old set keep
   * it.
   */
  public void setForProfileSet( TLinIfcMaterialProfileSet forProfileSet )
  {
    this.forProfileSet = forProfileSet;
  }

  public TLinIfcCardinalPointReference getCardinalPoint()
  {
    return cardinalPoint;
  }

  public void setCardinalPoint( TLinIfcCardinalPointReference cardinalPoint )
  {
    this.cardinalPoint = cardinalPoint;
  }

  public TLinIfcPositiveLengthMeasure getReferenceExtent()
  {
    return referenceExtent;
  }

  public void setReferenceExtent( TLinIfcPositiveLengthMeasure referenceExtent )
  {
    this.referenceExtent = referenceExtent;
  }

  /**
   * Subclasses override this again, so a tapering usage is never reported to the plain usage visit
   * method.
   */
  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMaterialProfileSetUsage( this );
  }
}
