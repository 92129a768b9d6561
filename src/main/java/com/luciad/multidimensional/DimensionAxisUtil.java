package com.luciad.multidimensional;

import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

import java.util.Objects;

/**
 * Util class with static methods related to TLcdDimensionAxis.
 */
final class DimensionAxisUtil {

  private DimensionAxisUtil() {
  }

  /**
   * Returns whether the two given {@link TLcdDimensionAxis} objects refer to the same axis.
   * <p>The axes are compared on their class, direction, value type and the measure type of their unit.</p>
   * @param aAxis1 An axis
   * @param aAxis2 Another axis
   * @return <code>true</code> if the given axes refer to the same axis.
   */
  static boolean isSameAxis(TLcdDimensionAxis<?> aAxis1, TLcdDimensionAxis<?> aAxis2) {
    // aAxis1 must be non-null; when both are the same reference, including both null, the axes
    // match.
    if (aAxis1 == aAxis2) {
      return true;
    }
    if (aAxis2 == null || aAxis1.getClass() != aAxis2.getClass()) {
      return false;
    }
    if (aAxis1.isPositive() != aAxis2.isPositive()) {
      return false;
    }
    if (!aAxis1.getType().equals(aAxis2.getType())) {
      return false;
    }
    TLcdISO19103MeasureTypeCode measureType1 = measureTypeOf(aAxis1.getUnit());
    TLcdISO19103MeasureTypeCode measureType2 = measureTypeOf(aAxis2.getUnit());
    // Axes without a unit match only other axes without a unit; the unit itself may differ as long
    // as its measure type is the same.
    return measureType1 != null ? measureType1.equals(measureType2) : measureType2 == null;
  }

  private static TLcdISO19103MeasureTypeCode measureTypeOf(ILcdISO19103UnitOfMeasure aUnit) {
    return aUnit != null ? aUnit.getMeasureType() : null;
  }

  /**
   * Converts the bounds of the given interval to the unit of axis <code>aDestinationAxis</code>.
   * Measure values are converted using their unit. Other types of values are copied as such.
   * <p>If the given interval is <code>null</code>, null is returned. If the conversion does not change the interval,
   * the given interval object is returned.</p>
   * @param aSourceInterval The source interval
   * @param aDestinationAxis The destination axis
   * @return The converted interval, or the given interval if no conversion was performed.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  static <T> TLcdDimensionInterval<T> convertInterval(TLcdDimensionInterval<T> aSourceInterval, TLcdDimensionAxis<T> aDestinationAxis) {
    if (aSourceInterval != null) {
      ILcdISO19103UnitOfMeasure destinationUnit = aDestinationAxis.getUnit();
      T sourceMin = aSourceInterval.getMin();
      T sourceMax = aSourceInterval.getMax();
      T destinationMin = (T) convertValue(sourceMin, destinationUnit);
      T destinationMax = (T) convertValue(sourceMax, destinationUnit);
      // A new interval is built only when a bound actually changed, so non-measure values keep the
      // same interval instance.
      if (!Objects.equals(destinationMin, sourceMin) || !Objects.equals(destinationMax, sourceMax)) {
        // The result takes the destination axis type, while the closures stay those of the source.
        return TLcdDimensionInterval.create((Class) aDestinationAxis.getType(), (Comparable) destinationMin,
                                            aSourceInterval.getClosureMin(), (Comparable) destinationMax, aSourceInterval.getClosureMax());
      }
    }
    return aSourceInterval;
  }

  private static <T> Object convertValue(T aSourceValue, ILcdISO19103UnitOfMeasure aDestinationUnit) {
    if (aSourceValue instanceof ILcdISO19103Measure) {
      // The 0.0 is only a placeholder; convertTo fills in the converted value in the destination
      // unit.
      TLcdISO19103Measure destinationValue = new TLcdISO19103Measure(0.0, aDestinationUnit);
      ((ILcdISO19103Measure) aSourceValue).convertTo(aDestinationUnit, destinationValue);
      return destinationValue;
    } else {
      return aSourceValue;
    }
  }
}
