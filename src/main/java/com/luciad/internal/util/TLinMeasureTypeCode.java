package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

/**
 * Equality and hash depend only on the exact runtime class and the name, so two instances with the
 * same name are interchangeable as keys.
 */
public class TLinMeasureTypeCode extends TLcdISO19103MeasureTypeCodeExtension
{
    // Predefined instances

    public static final TLinMeasureTypeCode ACCELERATION = new TLinMeasureTypeCode( "acceleration" );
    public static final TLinMeasureTypeCode ANGULAR_VELOCITY = new TLinMeasureTypeCode( "angle velocity" );
    public static final TLinMeasureTypeCode AMPLITUDE = new TLinMeasureTypeCode( "amplitude" );
    public static final TLinMeasureTypeCode POWER = new TLinMeasureTypeCode( "power" );
    public static final TLinMeasureTypeCode PROPORTION = new TLinMeasureTypeCode("proportion");

    public static final TLinMeasureTypeCode GEOPOTENTIAL = new TLinMeasureTypeCode("geopotential");
    public static final TLinMeasureTypeCode PRESSURE_VARIATION = new TLinMeasureTypeCode(
        "pressure variation" );
    public static final TLinMeasureTypeCode AREA_DENSITY = new TLinMeasureTypeCode("area density");
    public static final TLinMeasureTypeCode AREA_DENSITY_VARIATION = new TLinMeasureTypeCode(
        "area density variation" );
    public static final TLinMeasureTypeCode IRRADIANCE = new TLinMeasureTypeCode("irradiance");
    public static final TLinMeasureTypeCode SPECIFIC_ENERGY = new TLinMeasureTypeCode(
        "specific energy" );

    public TLinMeasureTypeCode( String aName )
    {
        super( aName );
    }

    @Override
    public boolean equals(Object aObject )
    {
        if (this == aObject) return true;
        // A subclass instance never equals a TLinMeasureTypeCode, even with the same name.
        if (aObject == null || getClass() != aObject.getClass()) return false;
        TLinMeasureTypeCode that = (TLinMeasureTypeCode) aObject;
        if (!getName().equals(that.getName())) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return getName().hashCode();
    }
}
