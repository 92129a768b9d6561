package com.luciad.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * Represents units in which altitudes and heights are measured.
 */
public class LengthUnit implements com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure, Serializable {
    
    private String name = "Metre";
    private String symbol = "";
    private double factor = 1;

    public final static LengthUnit METRE = new LengthUnit(
            "Metre",
            "",
            1.0
    );

    public final static LengthUnit KILOMETRE = new LengthUnit(
            "Kilometre",
            "",
            1000.0
    );

    public final static LengthUnit FEET = new LengthUnit(
            "Feet",
            "",
            0.3048
    );

    /**
     * This altitude unit should no longer be used, it is equivalent with METRE.
     */
    @Deprecated
    public final static LengthUnit METRE_ALIAS = METRE;

    /**
     * This altitude unit should no longer be used, it is equivalent with KILOMETRE.
     */
    @Deprecated
    public final static LengthUnit KILOMETRE_ALIAS = KILOMETRE;

    /**
     * This altitude unit should no longer be used, it is equivalent with FEET.
     */
    @Deprecated
    public final static LengthUnit FEET_ALIAS = FEET;

    public static final LengthUnit FLIGHT_LEVEL = new LengthUnit(
            "FlightLevel",
            "",
            30.48
    );
    
    public LengthUnit(String aName, String aSymbol, double aFactor) {
        name = aName;
        symbol = aSymbol;
        factor = aFactor;
    }

    public String getUnitName() {
        return name;
    }

    public String getUnitSymbol() {
        return symbol;
    }

    public double getFactor() {
        return factor;
    }

    public double toBaseUnits(double aValue, double aLatitude, double aLongitude) {
        return aValue*factor;
    }

    public double fromBaseUnits(double aValue, double aLatitude, double aLongitude) {
        return aValue/factor;
    }

    public String toString() {
        return getUnitName();
    }

    @Override
    public String getUOMName() {
        return getUnitName();
    }

    @Override
    public String getUOMSymbol() {
        return getUnitSymbol();
    }

    @Override
    public com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode getMeasureType() {
        return com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension.ALTITUDE;
    }

    @Override
    public String getNameOfStandardUnit() {
        return METRE.getUnitName();
    }

    @Override
    public double convertToStandard(double aValue) {
        return aValue * factor;
    }

    @Override
    public double convertFromStandard(double aValue) {
        return aValue / factor;
    }


    private static LengthUnit[] units = new LengthUnit[]{METRE, KILOMETRE, FEET, FLIGHT_LEVEL};

    /**
     * Returns all altitude units known to the application. This includes the standard units defines in {@link LengthUnit} as well as all units added using {@link #register(LengthUnit)}. <p>
     *
     * Please note that a changed instance has to be returned from this method each time the set of known units changes. This will allow many applications to get notified without the need for extra listener mechanisms or events. <p>
     *
     *
     * @return all known {@link LengthUnit}s
     */
    public static LengthUnit[] getUnits() {
        return units;
    }

    /**
     * Resets the altitude units returned by {@link #getUnits()}.
     *
     * @param aUnitsArray the altitude units to return
     */
    public static void setUnits(LengthUnit[] aUnitsArray) {
        units = aUnitsArray;
        if (units == null){
            units = new LengthUnit[]{};
        }
    }

    /**
     * Registers a new altitude unit. Such a unit can then be retrieved using {@link #getUnits()}. <p>
     *
     * @param aUnit the altitude unit to register
     * @throws NullPointerException     if the given unit is null
     * @throws IllegalArgumentException if there is an altitude unit with the same symbol already registered in this manager
     */
    public static void register(LengthUnit aUnit) {
        if (aUnit == null) {
            throw new NullPointerException("Altitude unit should not be null.");
        }

        for (LengthUnit unit : units) {
            if (unit.getUOMSymbol().equals(aUnit.getUOMSymbol())) {
                throw new IllegalArgumentException("Altitude unit with the same symbol is already registered.");
            }
        }
        LengthUnit[] newUnits = new LengthUnit[units.length + 1];
        System.arraycopy(units, 0, newUnits, 0, units.length);
        newUnits[units.length] = aUnit;
        units = newUnits;
    }

    /**
     * Unregisters an existing altitude unit. Such a unit won't be returned by {@link #getUnits()} anymore.
     *
     * @param aUnit the altitude unit to unregister
     * @throws NullPointerException     if the given unit is null
     * @throws IllegalArgumentException if the given unit is not registered
     */
    public static void unregister(LengthUnit aUnit) {
        if (aUnit == null) {
            throw new NullPointerException("Altitude unit should not be null.");
        }

        int index = -1;
        for (int i = 0; i < units.length && index == -1; i++) {
            if (units[i].equals(aUnit)) {
                index = i;
            }
        }
        if (index == -1) {
            throw new IllegalArgumentException("Could not find the specified altitude unit.");
        }

        LengthUnit[] newUnits = new LengthUnit[units.length - 1];
        System.arraycopy(units, 0, newUnits, 0, index);
        System.arraycopy(units, index + 1, newUnits, index, units.length - index - 1);
        units = newUnits;
    }

    @Override
    public boolean equals(Object aO)
    {
        if (this == aO)
        {
            return true;
        }
        if (!(aO instanceof LengthUnit))
        {
            return false;
        }

        LengthUnit lengthUnit = (LengthUnit) aO;

        return Double.compare(lengthUnit.factor, factor) == 0 &&
               Objects.equals(name, lengthUnit.name) &&
               Objects.equals(symbol, lengthUnit.symbol);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(name, symbol, factor);
    }
}
