package com.luciad.util.iso19103;

/**
 * <p>Measure with a value and a unit of measure.</p>
 */
public class TLcdISO19103Measure extends Number
    implements ILcdISO19103Measure, Comparable {

  private double value;
  private ILcdISO19103UnitOfMeasure unitOfMeasure;

  /**
   * Creates a measure.
   *
   * @param aValue a value
   * @param aUOM   a unit of measure
   */
  public TLcdISO19103Measure( double aValue, ILcdISO19103UnitOfMeasure aUOM ) {
    // setUnitOfMeasure can be overridden, so a subclass check runs here, before the subclass
    // constructor body.
    setValue( aValue );
    setUnitOfMeasure( aUOM );
  }

  @Override
  public double getValue() {
    return value;
  }

  @Override
  public void setValue( double aValue ) {
    value = aValue;
  }

  @Override
  public ILcdISO19103UnitOfMeasure getUnitOfMeasure() {
    return unitOfMeasure;
  }

  @Override
  public void setUnitOfMeasure( ILcdISO19103UnitOfMeasure aUOM ) {
    unitOfMeasure = aUOM;
  }

  @Override
  public void convertTo( ILcdISO19103UnitOfMeasure aUOM, ILcdISO19103Measure aTargetMeasure ) {
    // This compares references, so an equal but distinct unit still goes through the base-unit
    // conversion.
    if ( unitOfMeasure != aUOM ) {
      // Kinds must be equal, not merely related, so a distance unit cannot convert to a length
      // unit.
      if ( !aUOM.getMeasureType().equals( unitOfMeasure.getMeasureType() ) ) {
        throw new IllegalArgumentException( "Cannot convert value from measure type[" + unitOfMeasure.getMeasureType().getName() +
            "] to measure type[" + aUOM.getMeasureType().getName() + "]" );
      }
      // The value goes through the shared base unit. If toBaseUnit multiplies by 1000 and the
      // target fromBaseUnit divides by 1, then 2 becomes 2000.
      aTargetMeasure.setValue( aUOM.convertFromStandard( getUnitOfMeasure().convertToStandard( getValue() ) ) );
    } else {
      aTargetMeasure.setValue( getValue() );
    }
    // The unit is set after the value, so a target that rejects aUOM throws with its value already
    // changed.
    aTargetMeasure.setUnitOfMeasure( aUOM );
  }

  /**
   * <p>Compares this measure with another one. If the measure types differ, the result is the
   * comparison of the measure type names. If the measure type is the same, the values converted to
   * the base unit are compared using the Double.compare method.</p>
   */
  public int compareMeasure( ILcdISO19103Measure aMeasure ) {
    // first test that the measure types are the same
    TLcdISO19103MeasureTypeCode measureType = getUnitOfMeasure().getMeasureType();
    TLcdISO19103MeasureTypeCode otherMeasureType = aMeasure.getUnitOfMeasure().getMeasureType();

    // now compare the measure types, the double compare works on equal measure types
    if ( !measureType.equals( otherMeasureType ) ) {
      // Different kinds sort by name regardless of value, so every length measure sorts before
      // every time measure.
      return measureType.getName().compareTo( otherMeasureType.getName() );
    } else {
      // Double.compare orders NaN above all values and -0.0 below 0.0.
      return Double.compare( getUnitOfMeasure().convertToStandard( getValue() ), aMeasure.getUnitOfMeasure().convertToStandard( aMeasure.getValue() ) );
    }
  }

  public String formatWithUnit() {
    // Only formatting tolerates a null unit; conversion and comparison dereference it.
    if ( unitOfMeasure != null ) {
      return Double.toString( value ) + " " + getUnitOfMeasure().getUOMSymbol();
    } else {
      return Double.toString( value );
    }
  }

  public String formatValue() {
    return Double.toString( value );
  }

  @Override
  public String toString() {
    return formatWithUnit();
  }

  /**
   * Compares with another measure.
   *
   * @param aMeasure a measure
   * @return true if the given measure is the same, false if not.
   */
  @Override
  public boolean equals( Object aMeasure ) {
    if ( aMeasure == this ) {
      return true;
    }

    if ( aMeasure instanceof TLcdISO19103Measure ) {

      TLcdISO19103Measure measure = ( TLcdISO19103Measure ) aMeasure;

      // Units must be equal, so the same quantity in different units, such as 1 km and 1000 m, is
      // not equal.
      if ( ( unitOfMeasure == null && measure.unitOfMeasure == null ) || ( unitOfMeasure != null && unitOfMeasure.equals(measure.unitOfMeasure ) ) ) {
        // A bit comparison makes NaN equal to NaN and 0.0 unequal to -0.0, which keeps it
        // consistent with hashCode.
        return Double.doubleToLongBits( value ) == Double.doubleToLongBits( measure.value );
      } else {
        return false;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    final long bits = Double.doubleToLongBits( value );
    // This is the same bit folding as Double.hashCode plus the unit hash, so equal measures hash
    // equally.
    return (int) ( bits ^ ( bits >>> 32 ) ) + ( unitOfMeasure != null ? unitOfMeasure.hashCode() : 0 );
  }

  //Number
  @Override
  public int intValue() {
    // The casts truncate toward zero and saturate at the type limits: 2.9 gives 2, and NaN gives
    // 0.
    return (int) value;
  }

  @Override
  public long longValue() {
    return (long) value;
  }

  @Override
  public float floatValue() {
    return (float) value;
  }

  @Override
  public double doubleValue() {
    return value;
  }

  @Override
  public int compareTo( Object aObj ) {
    // Non-Measure arguments throw ClassCastException. The ordering is not consistent with equals:
    // the same base value in two units compares as 0, yet the measures are not equal.
    return compareMeasure( (ILcdISO19103Measure) aObj );
  }

}
