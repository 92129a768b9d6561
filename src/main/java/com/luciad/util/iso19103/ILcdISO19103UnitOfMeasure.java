package com.luciad.util.iso19103;

/**
 * <p> Interface for a Unit of measure.</p>
 */
public interface ILcdISO19103UnitOfMeasure {
  /**
   * <p> Get the name of the unit of measure.</p>
   *
   * @return the name of the Unit of measure
   */
  public String getUOMName();

  /**
   * <p> Get the symbol of the Unit of measure.</p>
   *
   * @return the symbol of the Unit of measure
   */
  public String getUOMSymbol();

  /**
   * <p> Get the measure type of the Unit of measure.</p>
   *
   * @return the measure type of the Unit of measure
   */
  public TLcdISO19103MeasureTypeCode getMeasureType();

  /**
   * <p> Get the name of the base Unit of measure.</p>
   *
   * @return the base Unit of measure
   */
  public String getNameOfStandardUnit();

  /**
   * <p> Convert to base Unit of measure.</p>
   *
   * @param aValue a value in the given unit
   * @return the value in the base unit of measure.
   */
  public double convertToStandard( double aValue );

  /**
   * <p> Convert from the base unit of measure to the given Unit of measure.</p>
   *
   * @param aValue a value in the base unit of measure
   * @return the value in unit of measure
   */
  public double convertFromStandard( double aValue );
}
