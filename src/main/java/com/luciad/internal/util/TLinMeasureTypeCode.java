/*
 * Extends the ISO 19103 measure type codes with more predefined codes and resolves codes by name.
 * forName uses reflection to scan the public static code fields of the ISO class, its extension
 * and this class, and returns the first one whose name matches, so lookups give the shared
 * constants wherever one exists. Codes of this class compare and hash by name only.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class TLinMeasureTypeCode extends TLcdISO19103MeasureTypeCodeExtension
{
    // Predefined instances

    public static final TLinMeasureTypeCode ACCELERATION = new TLinMeasureTypeCode( "acceleration" );
    /**
     * Its name is "angle velocity", so forName finds it only under that string.
     */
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

    /**
     * Returns the predefined measure type code (of ISO 19103, its extension or this class) with the
     * given name, or a new code with that name when none is predefined; null for a null name.
     */
    public static TLcdISO19103MeasureTypeCode forName( String aName )
    {
        if ( aName == null ) {
            return null;
        }
        // Classes are searched in this order, so when two classes define a code with the same
        // name, the ISO 19103 one wins.
        for ( Class<?> codes : new Class<?>[]{TLcdISO19103MeasureTypeCode.class, TLcdISO19103MeasureTypeCodeExtension.class, TLinMeasureTypeCode.class} ) {
            for ( Field field : codes.getFields() ) {
                if ( Modifier.isStatic( field.getModifiers() ) && TLcdISO19103MeasureTypeCode.class.isAssignableFrom( field.getType() ) ) {
                    try {
                        TLcdISO19103MeasureTypeCode code = (TLcdISO19103MeasureTypeCode) field.get( null );
                        if ( code != null && aName.equals( code.getName() ) ) {
                            return code;
                        }
                    } catch ( IllegalAccessException e ) {
                        // Wraps the checked reflective exception, so forName declares none.
                        throw new IllegalStateException( e );
                    }
                }
            }
        }
        // Each unknown name gives a new instance; equals treats two of them with the same name as
        // equal.
        return new TLinMeasureTypeCode( aName );
    }

    @Override
    public boolean equals(Object aObject )
    {
        if (this == aObject) return true;
        // The exact class check means a code of this class never equals an instance of another
        // code class, even one with the same name.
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
