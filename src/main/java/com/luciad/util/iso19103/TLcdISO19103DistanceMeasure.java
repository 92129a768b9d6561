package com.luciad.util.iso19103;

/**
 * <p>Measure for length or distance values and a unit of measure.</p>
 */
public class TLcdISO19103DistanceMeasure extends TLcdISO19103Measure {

  /**
   * <p>Creates a distance measure.</p>
   *
   * @param aValue a value
   * @param aUOM   a uom must be a distance or length uom
   */
  public TLcdISO19103DistanceMeasure( double aValue, ILcdISO19103UnitOfMeasure aUOM ) {
    // The super constructor calls the overridden setUnitOfMeasure, so the check below also applies
    // during construction.
    super( aValue, aUOM );
  }

  @Override
  public void setUnitOfMeasure( ILcdISO19103UnitOfMeasure aUOM ) {
    // Kinds are compared with equals, so only LENGTH and DISTANCE pass; ALTITUDE, though derived
    // from DISTANCE, is rejected.
    if ( !( TLcdISO19103MeasureTypeCode.LENGTH.equals( aUOM.getMeasureType() ) || TLcdISO19103MeasureTypeCode.DISTANCE.equals( aUOM.getMeasureType() ) ) ) {
      throw new IllegalArgumentException( "Cannot create a distance measure with a uom type different from length and distance." );
    }
    super.setUnitOfMeasure( aUOM );
  }

}
