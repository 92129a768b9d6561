package com.luciad.util.iso19103;

/**
 * <p> Interface for a Unit of measure.</p>
 */
public interface Unit {
  /**
   * <p> Get the name of the unit of measure.</p>
   *
   * @return the name of the Unit of measure
   */
  public String getName();

  /**
   * <p> Get the symbol of the Unit of measure.</p>
   *
   * @return the symbol of the Unit of measure
   */
  public String getSymbol();

  /**
   * <p> Get the measure type of the Unit of measure.</p>
   *
   * @return the measure type of the Unit of measure
   */
  public UnitKind getMeasureType();

  /**
   * <p> Get the name of the base Unit of measure.</p>
   *
   * @return the base Unit of measure
   */
  public String getBaseUnit();

  /**
   * <p> Convert to base Unit of measure.</p>
   *
   * @param aValue a value in the given unit
   * @return the value in the base unit of measure.
   */
  public double toBaseUnit( double aValue );

  /**
   * <p> Convert from the base unit of measure to the given Unit of measure.</p>
   *
   * @param aValue a value in the base unit of measure
   * @return the value in unit of measure
   */
  public double fromBaseUnit( double aValue );
}
