package com.luciad.util.iso19103;

/**
 * <p>Basic interface for a measure. This measure has a value together with a unit of measure.</p>
 */
public interface ILcdISO19103Measure {

  /**
   * <p> Get the value of this measure.</p>
   *
   * @return the value of this measure
   */
  public double getValue();

  /**
   * <p>Set the value of this measure.</p>
   *
   * @param aValue a value
   */
  public void setValue( double aValue );

  /**
   * <p> Get the unit of measure.</p>
   *
   * @return the unit of measure
   */
  public ILcdISO19103UnitOfMeasure getUnitOfMeasure();

  /**
   * <p>Set the unit of measure.</p>
   *
   * @param aUOM a unit of measure
   */
  public void setUnitOfMeasure( ILcdISO19103UnitOfMeasure aUOM );

  /**
   * <p> Convert this measure to an other measure, the unit conversion is mandatory.</p>
   *
   * @param aUOM         a unit of measure to convert to
   * @param aMeasure the target measure receiving the result
   */
  public void convertTo( ILcdISO19103UnitOfMeasure aUOM, ILcdISO19103Measure aMeasure );
}
