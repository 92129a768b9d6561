/*
 * Defines the single pressure variation unit, Pascal per second, which is also its own standard
 * unit and is built by getLinearConversion(1, 0); getAllUnits returns a new one-element array on
 * each call.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class TLinPressureVariationUnit extends TLinUnit
{
    public static final TLinPressureVariationUnit PASCAL_PER_SECOND =
            new TLinPressureVariationUnit("Pascal Per Second", "Pa/s", 1.0);

    public static ILcdISO19103UnitOfMeasure[] getAllUnits()
    {
        return new ILcdISO19103UnitOfMeasure[]{PASCAL_PER_SECOND};
    }

    private TLinPressureVariationUnit( String aUnitName,
                                String aUnitShortName,
                                double aToStandardFactor) {
        super(aUnitName,
              aUnitShortName,
              TLinMeasureTypeCode.PRESSURE_VARIATION,
              "Pascal Per Second",
              getLinearConversion(aToStandardFactor, 0));
    }
}
