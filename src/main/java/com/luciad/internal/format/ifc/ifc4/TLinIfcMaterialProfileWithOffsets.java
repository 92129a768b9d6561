/*
 * Extends a material profile with an array of length offsets and routes visitors to a dedicated
 * visit method, so offset-aware code can handle it apart from plain profiles.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Profile with extra offset values held in an array.
 */
public class TLinIfcMaterialProfileWithOffsets extends TLinIfcMaterialProfile
{
  /**
   * The array reference is stored and returned directly, so callers share and can modify it.
   */
  private TLinIfcLengthMeasure[] offsetValues;

  public TLinIfcLengthMeasure[] getOffsetValues()
  {
    return offsetValues;
  }

  /**
   * Null and zero-length arrays are both stored as given.
   */
  public void setOffsetValues( TLinIfcLengthMeasure[] offsetValues )
  {
    this.offsetValues = offsetValues;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMaterialProfileWithOffsets( this );
  }
}
