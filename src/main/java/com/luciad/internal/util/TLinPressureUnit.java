/*
 * Defines pressure units against the standard unit named Pascal, each built by getLinearConversion
 * with the factor given here and an offset of 0, e.g. 100000 for bar and 100 for both mbar and
 * hPa.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

public class TLinPressureUnit extends TLinUnit
{
    public static final TLinPressureUnit PASCAL =
            new TLinPressureUnit("Pascal", "Pa", 1.0);

    public static final TLinPressureUnit BAR =
            new TLinPressureUnit("bar", "bar", 100000.0);

    public static final TLinPressureUnit mBAR =
            new TLinPressureUnit("millibar", "mbar", 100.0);

    public static final TLinPressureUnit ATM =
            new TLinPressureUnit("standard atmosphere", "atm", 101325.0);

    public static final TLinPressureUnit PSI =
            new TLinPressureUnit("pound per sqare inch", "psi", 6895.0);

    public static final TLinPressureUnit MPA =
            new TLinPressureUnit("milliPascal", "mPa", 0.001);

    public static final TLinPressureUnit HPA =
            new TLinPressureUnit("hectoPascal", "hPa", 100.0);

    public static final TLinPressureUnit TORR =
            new TLinPressureUnit("torr", "torr", 133.3);

    /**
     * Returns the same array instance on every call, not a copy.
     */
    public static TLinPressureUnit[] getAllUnits()
    {
        return ALL_UNITS;
    }
     /**
      * Declared after the unit constants, so static initialization fills it with units that
      * already exist; moving it above them would leave null entries.
      */
     private static TLinPressureUnit[] ALL_UNITS = {PASCAL,
                                            BAR,
                                            mBAR,
                                            ATM,
                                            PSI,
                                            MPA,
                                            HPA,
                                            TORR};
    private TLinPressureUnit( String aUnitName,
                                String aUnitShortName,
                                double aToStandardFactor) {
        super(aUnitName,
              aUnitShortName,
              TLcdISO19103MeasureTypeCodeExtension.PRESSURE,
              "Pascal",
              getLinearConversion(aToStandardFactor, 0));
    }
}
