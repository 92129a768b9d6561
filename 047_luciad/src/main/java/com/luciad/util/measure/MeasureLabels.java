package com.luciad.util.measure;

import com.luciad.format.AltitudeFormat;
import com.luciad.util.LengthUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.UnitOfMeasures;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Holds static helpers only; the private constructor prevents instances.
 */
public class MeasureLabels {

  /**
   * Used as both the minimum and the maximum, and grouping is off, so 12345.6 shows as "12345.600"
   * with the default locale's decimal separator.
   */
  static final int FRACTION_DIGITS = 3;

  private MeasureLabels() {
  }

  /**
   * Converts an array of measures into a list of unit-aware strings.<br>
   * Unit identification mode allows to control when the measure type of the unit should be displayed.
   *
   * @param aMeasures    an array of measures.
   * @param aDisplayMode The unit identification mode.
   */
  public static List<String> formatLabels(ILcdISO19103Measure[] aMeasures, UnitDisplayMode aDisplayMode) {
    // Computed once over the whole array, because whether a unit is ambiguous depends on the other
    // units present.
    HashSet<ILcdISO19103UnitOfMeasure> units = findAmbiguous(aMeasures, aDisplayMode);
    List<String> result = new ArrayList<>();
    for (ILcdISO19103Measure measure : aMeasures) {
      String label = formatLabel(measure, units);
      if (label != null) result.add(label);
    }
    return result;
  }

  /**
   * Returns the set of units to display.
   * <ul>
   * <li>In {@link UnitDisplayMode#NEVER} mode: returns an empty set.</li>
   * <li>In {@link UnitDisplayMode#ALWAYS} mode: returns all units that have a base unit.</li>
   * <li>In {@link UnitDisplayMode#AUTO} mode: returns all ambiguous units.
   * It is considered ambiguous when several measure types
   * (see {@link Unit#getMeasureType()}) have units with the same symbol (see {@link Unit#getSymbol()})
   * or associated to the same base unit (see {@link Unit#getBaseUnit()}).
   * </li>
   * </ul>
   *
   * @param aMeasures    an array of measures.
   * @param aDisplayMode display mode.
   */
  private static HashSet<ILcdISO19103UnitOfMeasure> findAmbiguous(ILcdISO19103Measure[] aMeasures, UnitDisplayMode aDisplayMode) {
    HashSet<ILcdISO19103UnitOfMeasure> units = new HashSet<>();
    // NEVER, or any other value such as null, leaves the set empty, so no label gets a type
    // prefix.
    if (aDisplayMode == UnitDisplayMode.ALWAYS || aDisplayMode == UnitDisplayMode.AUTO) {
      Map<String, ILcdISO19103UnitOfMeasure> unitCandidate = new HashMap<>();
      Map<String, ILcdISO19103UnitOfMeasure> toReportCandidate = new HashMap<>();
      if (aMeasures.length > 0) {
        for (ILcdISO19103Measure measure : aMeasures) {
          ILcdISO19103UnitOfMeasure uom = measure.getUnitOfMeasure();
          if (uom != null) {
            String baseUnit = uom.getNameOfStandardUnit();
            String unitType = uom.getMeasureType().getName();
            String unitSymbol = uom.getSymbol();
            // A unit without a base unit never gets its measure type shown, even in ALWAYS mode.
            if (baseUnit != null) {
              if (aDisplayMode == UnitDisplayMode.ALWAYS) {
                units.add(uom);
              } else if (toReportCandidate.containsKey(unitSymbol) && !toReportCandidate.get(unitSymbol).getMeasureType().getName().equals(unitType)) {
                units.add(uom);
                units.add(toReportCandidate.get(unitSymbol));
              } else if (unitCandidate.containsKey(baseUnit) && !unitCandidate.get(baseUnit).getMeasureType().getName().equals(unitType)) {
                units.add(uom);
                units.add(unitCandidate.get(baseUnit));
              }
              // Stored after the checks, so a unit is never compared with itself.
              unitCandidate.put(baseUnit, uom);
              toReportCandidate.put(unitSymbol, uom);
            }
          }
        }
      }
    }
    return units;
  }

  private static String formatLabel(ILcdISO19103Measure aMeasure, Set<ILcdISO19103UnitOfMeasure> aDisplayedUnits) {
    // Membership uses Unit equality, so every measure with an equal unit gets the same prefix.
    boolean displayMeasureType = aDisplayedUnits.contains(aMeasure.getUnitOfMeasure());
    Format format = createFormat(aMeasure.getUnitOfMeasure(), displayMeasureType);

    return format.format(aMeasure);
  }

  private static Format createFormat(ILcdISO19103UnitOfMeasure aDisplayedUnit, boolean aDisplayMeasureType) {
    // With measure type name "Length", symbol "m" and value 12, the number branch gives "Length:
    // 12.000 m".
    String prefix = aDisplayMeasureType && aDisplayedUnit != null ? aDisplayedUnit.getMeasureType().getName() + ": " : null;

    // Equality check that allows null. STANDARD_UNIT_AC_4 uses an altitude format with flight
    // level for both units and gets no symbol suffix. A null unit falls through to the number
    // branch without a suffix.
    if (Objects.equals(aDisplayedUnit, UnitOfMeasures.STANDARD_UNIT_AC_4)) {
      AltitudeFormat altitudeFormat = new AltitudeFormat(LengthUnit.FLIGHT_LEVEL, LengthUnit.FLIGHT_LEVEL);
      return new PrefixSuffixFormat(altitudeFormat, prefix, null);
    } else {
      NumberFormat nf = DecimalFormat.getInstance();
      nf.setMaximumFractionDigits(FRACTION_DIGITS);
      nf.setMinimumFractionDigits(FRACTION_DIGITS);
      nf.setGroupingUsed(false);

      String suffix = aDisplayedUnit == null ? null : " " + aDisplayedUnit.getSymbol();
      return new PrefixSuffixFormat(nf, prefix, suffix);
    }
  }

}
