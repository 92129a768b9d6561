/*
 * Looks up a unit of measure from the unit string of a data file. Its measure type is the
 * quantity's standard name, else its description, else the unit name itself.
 */
package com.luciad.internal.format;

import com.luciad.internal.util.TLinUnitOfMeasureRegistry;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * Units of measure for the quantities of data files, named by the unit string of the file.
 */
public final class UnitOfMeasures {

  private UnitOfMeasures() {
  }

  /**
   * Returns the unit named by the given unit string ("K", "m/s", ...; "unknown" when absent), whose
   * measure type is the standard name of the quantity, or else its description.
   *
   * @param aPhenomenon   the description of the quantity, may be null
   * @param aUnit         the unit string, may be null
   * @param aStandardName the standard name of the quantity, may be null
   */
  public static ILcdISO19103UnitOfMeasure create(String aPhenomenon, String aUnit, String aStandardName) {
    // A null or blank unit string becomes "unknown", and padding is trimmed, so " K " and "K" give
    // the same unit.
    String name = aUnit == null || aUnit.trim().isEmpty() ? "unknown" : aUnit.trim();
    // With neither a standard name nor a description, the measure type falls back to the unit
    // name.
    String measureType = aStandardName != null ? aStandardName : aPhenomenon != null ? aPhenomenon : name;
    return TLinUnitOfMeasureRegistry.get(name, name, name, 1, measureType);
  }
}
