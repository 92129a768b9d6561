/*
 * Routes each of the three grid queries to one of two fixed providers by comparing the requested
 * unit with AltitudeUnit.ALTERNATE_GRID_UNIT, and passes every argument through unchanged. The
 * constructor creates both children once, and every call reuses them.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.util.AltitudeUnit;
import com.luciad.util.ILcdInterval;
import com.luciad.view.vertical.AlternateGridProvider;
import com.luciad.view.vertical.DefaultGridProvider;
import com.luciad.view.vertical.GridProvider;

/**
 * Composite grid provider that delegates to either of its children depending on the
 * {@link AltitudeUnit} requested:
 * <ul>
 * <li>{@link #alternateGridProvider} for {@link AltitudeUnit#ALTERNATE_GRID_UNIT}</li>
 * <li>{@link #defaultGridProvider} for all other units</li>
 * </ul>
 */
class VerticalViewGridProvider implements GridProvider {

  /**
   * Neither provider field is reassigned after construction.
   */
  private GridProvider defaultGridProvider;
  private GridProvider alternateGridProvider;

  public VerticalViewGridProvider() {
    defaultGridProvider = new DefaultGridProvider();
    alternateGridProvider = new AlternateGridProvider();
  }

  public ILcdInterval getSnappedRange(double aHeight, ILcdInterval aLevelRange, AltitudeUnit aAltitudeUnit) {
    // equals is called on the constant, so a null unit falls through to the default provider
    // instead of throwing.
    if (AltitudeUnit.ALTERNATE_GRID_UNIT.equals(aAltitudeUnit)) {
      return alternateGridProvider.getSnappedRange(aHeight, aLevelRange, aAltitudeUnit);
    } else {
      return defaultGridProvider.getSnappedRange(aHeight, aLevelRange, aAltitudeUnit);
    }
  }

  /**
   * Same routing rule as getSnappedRange, so for a given unit the main and sub grid lines always
   * come from the same provider.
   */
  public double[] getGridLineOrdinates(double aFrom, ILcdInterval aLevelRange, AltitudeUnit aAltitudeUnit) {
    if (AltitudeUnit.ALTERNATE_GRID_UNIT.equals(aAltitudeUnit)) {
      return alternateGridProvider.getGridLineOrdinates(aFrom, aLevelRange, aAltitudeUnit);
    } else {
      return defaultGridProvider.getGridLineOrdinates(aFrom, aLevelRange, aAltitudeUnit);
    }
  }

  public double[] getSubGridLineOrdinates(double aFrom, ILcdInterval aLevelRange, AltitudeUnit aAltitudeUnit) {
    if (AltitudeUnit.ALTERNATE_GRID_UNIT.equals(aAltitudeUnit)) {
      return alternateGridProvider.getSubGridLineOrdinates(aFrom, aLevelRange, aAltitudeUnit);
    } else {
      return defaultGridProvider.getSubGridLineOrdinates(aFrom, aLevelRange, aAltitudeUnit);
    }
  }
}
