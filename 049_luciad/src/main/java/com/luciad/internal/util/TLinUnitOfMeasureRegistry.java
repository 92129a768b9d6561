/*
 * Keeps one shared instance per distinct unit of measure in a concurrent map keyed by TLinUnit
 * values. Class loading registers every unit returned by the listed getAll methods. Each is keyed
 * by a TLinUnit copy of its name, symbol, measure type, standard unit name and linear conversion,
 * so units of different classes compare by content. The get methods build the same kind of key and
 * return the registered unit, or store and return the key itself when none matches. Conversions of
 * foreign units are recovered by sampling them at three points.
 */
package com.luciad.internal.util;

import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public class TLinUnitOfMeasureRegistry {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILcdISO19103UnitOfMeasure.class);

  /**
   * Keys are plain TLinUnit instances, never subclasses, so lookups built in get match registered
   * entries field by field.
   */
  private static ConcurrentHashMap<TLinUnit, ILcdISO19103UnitOfMeasure> units = new ConcurrentHashMap<TLinUnit, ILcdISO19103UnitOfMeasure>();

  static {
    registerAll(TLcdAltitudeUnit.getAllAltitudeUnits());
    registerAll(TLcdAngleUnit.getAllAngleUnits());
    registerAll(TLcdDistanceUnit.getAllDistanceUnits());
    registerAll(TLcdSpeedUnit.getAllSpeedUnits());
    registerAll(TLinAccelerationUnit.getAllUnits());
    registerAll(TLinAngleVelocityUnit.getAllUnits());
    registerAll(TLinAreaDensityUnit.getAllUnits());
    registerAll(TLinAreaDensityVariationUnit.getAllUnits());
    registerAll(TLinSpecificEnergyUnit.getAllUnits());
    registerAll(TLinDurationUnit.getAllDurationUnits());
    registerAll(TLinFrequencyUnit.getAllFrequencyUnits());
    registerAll(TLinGeoPotentialUnit.getAllUnits());
    registerAll(TLinIrradianceUnit.getAllUnits());
    registerAll(TLinLuminousIntensityUnit.getAllUnits());
    registerAll(TLinPowerUnit.getAllUnits());
    registerAll(TLinPressureUnit.getAllUnits());
    registerAll(TLinPressureVariationUnit.getAllUnits());
    registerAll(TLinRatioUnit.getAllUnits());
    registerAll(TLinTemperatureUnit.getAllUnits());
    registerAll(TLinTimeUnit.getAllUnits());
    registerAll(TLinWeightUnit.getAllWeightUnits());
  }

  private TLinUnitOfMeasureRegistry() {
  }

  public static Collection<ILcdISO19103UnitOfMeasure> getAllUnitOfMeasures() {
    // The returned collection is a read-only view of the live map, so units added later by get
    // appear in it.
    return Collections.unmodifiableCollection(units.values());
  }

  private static <T extends ILcdISO19103UnitOfMeasure> void registerAll(T[] aUnits) {
    for (T uom : aUnits) {
      register(uom);
    }
  }

  private static void register(ILcdISO19103UnitOfMeasure aUnitOfMeasure) {
    TLinUnit uom = new TLinUnit(aUnitOfMeasure.getUOMName(),
                                aUnitOfMeasure.getUOMSymbol(),
                                aUnitOfMeasure.getMeasureType(),
                                aUnitOfMeasure.getNameOfStandardUnit(),
                                getToStandardConversion(aUnitOfMeasure));
    // put replaces an existing value, so of two units with equal keys the one registered later is
    // kept, after the warning.
    ILcdISO19103UnitOfMeasure oldUom = units.put(uom, aUnitOfMeasure);
    if (oldUom != null) {
      sLogger.warn("Duplicate unit-of-measure [" + oldUom + "] and [" + aUnitOfMeasure + "]");
    }
  }

  /**
   * putIfAbsent followed by a second get makes concurrent callers with equal arguments all receive
   * whichever instance was stored first.
   */
  public static ILcdISO19103UnitOfMeasure get(String aUOMName, String aUOMSymbol, TLcdISO19103MeasureTypeCode aMeasureType, String aNameOfStandardUnit, TLinUnit.Conversion aToStandardConversion) {
    // return cached instance
    TLinUnit uom = new TLinUnit(aUOMName, aUOMSymbol, aMeasureType, aNameOfStandardUnit, aToStandardConversion);
    ILcdISO19103UnitOfMeasure cachedUom = units.get(uom);
    if (cachedUom == null) {
      units.putIfAbsent(uom, uom);
      cachedUom = units.get(uom);
    }
    return cachedUom;
  }

  public static ILcdISO19103UnitOfMeasure get(String aUOMName, String aUOMSymbol, String aNameOfStandardUnit, double aFactor, String aMeasureType) {
    return get(aUOMName, aUOMSymbol, new TLinMeasureTypeCode(aMeasureType), aNameOfStandardUnit, TLinUnit.getLinearConversion(aFactor, 0));
  }

  public static ILcdISO19103UnitOfMeasure get(String aName, String aShortName) {
    // The name doubles as the standard unit name and the measure type name, with factor 1, so the
    // unit is its own standard.
    return get(aName, aShortName, aName, 1, aName);
  }

  public static ILcdISO19103UnitOfMeasure get(ILcdISO19103UnitOfMeasure aUnitOfMeasure, String aTypeCodeName) {
    return get(aUnitOfMeasure.getUOMName(),
               aUnitOfMeasure.getUOMSymbol(),
               new TLinMeasureTypeCode(aTypeCodeName),
               aUnitOfMeasure.getNameOfStandardUnit(),
               getToStandardConversion(aUnitOfMeasure));
  }

  public static TLinUnit.Conversion getToStandardConversion(ILcdISO19103UnitOfMeasure aUnitOfMeasure) {
    if (aUnitOfMeasure instanceof TLinUnit) {
      return ((TLinUnit) aUnitOfMeasure).getToStandardConversion();
    }
    // derive a linear conversion by sampling the unit's conversion
    double v0 = aUnitOfMeasure.convertToStandard(0);
    double v1 = aUnitOfMeasure.convertToStandard(1);
    double v2 = aUnitOfMeasure.convertToStandard(2);
    // Offset is the image of 0 and factor is the step from 0 to 1. Samples 273.15, 274.15, 275.15
    // give offset 273.15, factor 1 and an expected 275.15, which passes. Samples 0, 1, 4 give an
    // expected 2 and throw.
    double offset = v0;
    double factor = v1 - offset;
    double expectedV2 = 2 * factor + offset;
    if (Math.abs(v2 - expectedV2) > 1e-6) {
      throw new IllegalArgumentException("Unit of measure [" + aUnitOfMeasure + "] has a non-linear conversion to the standard unit");
    }
    return TLinUnit.getLinearConversion(factor, offset);
  }
}
