/*
 * Decides whether two axis definitions describe compatible axes and rescales a range's measure
 * bounds to an axis's unit. isEquivalent compares the class, direction, value type and the measure
 * type of each unit. convertToUnit sends each bound through toUnitValue and builds a new range
 * only when a bound changed.
 */
package com.luciad.dimension;

import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

import java.util.Objects;

/**
 * Internal utility methods that operate on interval definitions.
 */
final class IntervalUtil {
    private IntervalUtil() {
    }

    static boolean isEquivalent(DimensionAxisDef<?> pLeft, DimensionAxisDef<?> pRight) {
        if (pLeft == pRight) {
            return true;
        }

        if (pRight == null || pLeft.getClass() != pRight.getClass()) {
            return false;
        }
        if (pLeft.isPositive() != pRight.isPositive()) {
            return false;
        }

        if (!pLeft.getType().equals(pRight.getType())) {
            return false;
        }

        // Units are compared by measure type, not identity, so two units of the same kind of
        // quantity with a different scale still count as equivalent.
        TLcdISO19103MeasureTypeCode lLeftMeasure = unitKey(pLeft.getUnit());
        TLcdISO19103MeasureTypeCode lRightMeasure = unitKey(pRight.getUnit());
        // Two axes without a unit match, but one with a unit and one without do not.
        return lLeftMeasure != null ? lLeftMeasure.equals(lRightMeasure) : lRightMeasure == null;
    }

    private static TLcdISO19103MeasureTypeCode unitKey(ILcdISO19103UnitOfMeasure pUnit) {
        return pUnit != null ? pUnit.getMeasureType() : null;
    }

    /**
     * Converts measure bounds of the given range to the unit of the target axis. Returns the input range when
     * no bound changes.
     */
    static <T> ValueRange<T> convertToUnit(ValueRange<T> pInput, DimensionAxisDef<T> pTargetAxisDef) {
        if (pInput != null) {
            ILcdISO19103UnitOfMeasure lUnit = pTargetAxisDef.getUnit();
            T lMin = pInput.getMin();
            T lMax = pInput.getMax();
            Object lNewMin = toUnitValue(lMin, lUnit);
            Object lNewMax = toUnitValue(lMax, lUnit);
            // Non-measure bounds come back as the same object, so for them this test fails and the
            // original range is returned.
            if (!Objects.equals(lNewMin, lMin) || !Objects.equals(lNewMax, lMax)) {
                // The open or closed state of each bound is kept as it was.
                return ValueRange.of((Class) pTargetAxisDef.getType(),
                                     (Comparable) lNewMin,
                                     pInput.getMinClosure(),
                                     (Comparable) lNewMax,
                                     pInput.getMaxClosure());
            }
        }
        return pInput;
    }

    private static <T> Object toUnitValue(T pValue, ILcdISO19103UnitOfMeasure pUnit) {
        // A null bound fails this test and is returned as null, so an unbounded side stays
        // unbounded.
        if (pValue instanceof ILcdISO19103Measure) {
            // convertTo writes the converted value into this measure, which is built with the
            // target unit.
            TLcdISO19103Measure lMeasure = new TLcdISO19103Measure(0.0, pUnit);
            ((ILcdISO19103Measure) pValue).convertTo(pUnit, lMeasure);
            return lMeasure;
        }
        return pValue;
    }
}
