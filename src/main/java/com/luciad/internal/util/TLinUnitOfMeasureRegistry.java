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

/**
 * This class allows you to instantiate any unit-of-measure.
 * The {@code get} methods allow you to obtain an ILcdISO19103UnitOfMeasure-instance for any
 * unit-of-measure description. If this unit-of-measure is already instantiated, the existing
 * instance is reused. If the unit-of-measure is not yet instantiated, a new instance is
 * being created.
 */
public class TLinUnitOfMeasureRegistry {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILcdISO19103UnitOfMeasure.class);
  /**
   * Keys are TLinUnit copies of a unit's properties. Values are the instances handed out, which
   * for the units registered below are the original objects. Both fields sit above the static
   * block because static initializers run in textual order; placed below it, they would still be
   * null during registration.
   */
  private static ConcurrentHashMap<TLinUnit, ILcdISO19103UnitOfMeasure> registry = new ConcurrentHashMap<TLinUnit, ILcdISO19103UnitOfMeasure>();

  //Initialize all known units
  static {
    //A selection  of common linear units
    registerAll(TLcdAltitudeUnit.getAllAltitudeUnits());
    registerAll(TLcdAngleUnit.getAllAngleUnits());
    registerAll(TLcdDistanceUnit.getAllDistanceUnits());
    registerAll(TLcdSpeedUnit.getAllSpeedUnits());

    //Special units
    registerAll(TLinAccelerationUnit.getAllUnits());
    registerAll(TLinAngleVelocityUnit.getAllUnits());
    registerAll(TLinAreaDensityUnit.getAllUnits());
    registerAll(TLinAreaDensityVariationUnit.getAllUnits());
    registerAll(TLinSpecificEnergyUnit.getAllUnits());
    registerAll(TLinFrequencyUnit.getAllFrequencyUnits());
    registerAll(TLinGeoPotentialUnit.getAllUnits());
    registerAll(TLinIrradianceUnit.getAllUnits());
    registerAll(TLinLuminousIntensityUnit.getAllUnits());
    registerAll(TLinPowerUnit.getAllUnits());
    registerAll(TLinPressureUnit.getAllUnits());
    registerAll(TLinPressureVariationUnit.getAllUnits());
    registerAll(TLinRatioUnit.getAllUnits());
    registerAll(TLinTemperatureUnit.getAllUnits());
    registerAll(TLinWeightUnit.getAllWeightUnits());
  }

  public static Collection<ILcdISO19103UnitOfMeasure> getAllUnitOfMeasures() {
    // A read-only view of the live map, so units added later through get also appear in it.
    return Collections.unmodifiableCollection(registry.values());
  }

  private static <T extends ILcdISO19103UnitOfMeasure> void registerAll(T[] aUnits) {
    for (T uom : aUnits) {
      register(uom);
    }
  }

  private static void register(ILcdISO19103UnitOfMeasure aUnitOfMeasure) {
    // The key is rebuilt from the unit's reported values. Two different unit classes with the same
    // name, symbol, measure type, standard unit and conversion therefore produce equal keys.
    TLinUnit uom = new TLinUnit(aUnitOfMeasure.getUOMName(),
                                aUnitOfMeasure.getUOMSymbol(),
                                aUnitOfMeasure.getMeasureType(),
                                aUnitOfMeasure.getNameOfStandardUnit(),
                                getToStandardConversion(aUnitOfMeasure));

    // On a duplicate, the later unit replaces the earlier one as the value; the warning is only
    // logged.
    ILcdISO19103UnitOfMeasure oldUom = registry.put(uom, aUnitOfMeasure);
    if (oldUom != null) {
      sLogger.warn("Duplicate unit-of-measure [" + oldUom + "] and [" + aUnitOfMeasure + "]");
    }
  }

  /**
   * Retrieves the unit-of-measure-instance for the given parameters.
   * The {@code toStandardConversion} defines the conversion between this unit and the given standard unit.
   * For example, if the {@code uomName} & {@code measureTypeCode} are 'Kilogram' and <i>'Weight'</i> respectively,
   * the {@code nameOfStandardUnit} is then 'Kilogram' and the {@code toStandardConversion} is a conversion with factor 1.
   * <p/>
   * If this unit of measure is not yet instantiated, a new instance is created and stored in this registry.
   *
   * @param aUOMName                the name of the unit of measure; cannot be null
   * @param aUOMSymbol              the symbol of the unit of measure; cannot be null
   * @param aMeasureType            the measure type code for this unit; cannot be null
   * @param aNameOfStandardUnit     the name of the standard unit for this unit; cannot be null
   * @param aToStandardConversion   the conversion from this unit to the standard unit; cannot be null
   * @return an instance for the unit of measure
   */
  public static ILcdISO19103UnitOfMeasure get(String aUOMName,
                                              String aUOMSymbol,
                                              TLcdISO19103MeasureTypeCode aMeasureType,
                                              String aNameOfStandardUnit,
                                              TLinUnit.Conversion aToStandardConversion) {
    // Lookup is by value. A factor that differs only in its last bit creates a separate entry.
    TLinUnit uom = new TLinUnit(aUOMName, aUOMSymbol, aMeasureType, aNameOfStandardUnit, aToStandardConversion);
    ILcdISO19103UnitOfMeasure cachedUom = registry.get(uom);
    if (cachedUom == null) {
      // putIfAbsent followed by a second get means concurrent callers with equal keys all receive
      // whichever instance was stored first.
      registry.putIfAbsent(uom, uom);
      cachedUom = registry.get(uom);
    }
    return cachedUom;
  }

  /**
   * Retrieves the unit-of-measure-instance for the given parameters.
   * The {@code toStandardConversion} defines the conversion between this unit and the given standard unit.
   * For example, if the {@code uomName} & {@code measureTypeCode} are 'Kilogram' and 'Weight' respectively,
   * the {@code nameOfStandardUnit} is then 'Kilogram' and the {@code toStandardConversion} is a conversion with factor 1.
   * <p/>
   * These unit-of-measure instances always have the following characteristics:
   * <ul>
   * <li> Zero values of this unit are zero values in the standard unit.
   * (This excludes linear conversions with an offset, such as temperature conversions)</li>
   * <li> Linear conversions only
   * (Excluding offsets, logarithms or other non-linear relationships)</li>
   * </ul>
   * <p/>
   * If this unit of measure is not yet instantiated, a new instance is created and stored in this registry.
   *
   * @param aUOMName             the name of the unit of measure; cannot be null
   * @param aUOMSymbol           the symbol of the unit of measure; cannot be null
   * @param aNameOfStandardUnit  the corresponding unit-of-measure in the standard unit system; cannot be null
   * @param aFactor              the conversion factor from this unit to the standard unit
   * @param aMeasureType         the measure type code for this unit; cannot be null
   * @return an instance for the unit of measure
   */
  public static ILcdISO19103UnitOfMeasure get(String aUOMName,
                                              String aUOMSymbol,
                                              String aNameOfStandardUnit,
                                              double aFactor,
                                              String aMeasureType) {
    // The offset is fixed at 0, so zero in this unit is zero in the standard unit.
    return get(aUOMName,
               aUOMSymbol,
               new TLinMeasureTypeCode(aMeasureType),
               aNameOfStandardUnit,
               TLinUnit.getLinearConversion(aFactor, 0));
  }

  /**
   * Retrieves the unit-of-measure-instance for the given parameters.
   * The corresponding standard unit is assumed to have the same name, and the conversion to the
   * standard unit is assumed to be a linear conversion with a factor of 1. The corresponding
   * measure type code is based on the same name as well.
   * <p/>
   * For example, if the {@code uomName} is 'Kilogram', the name of the standard unit and the
   * measure type code are 'Kilogram' as well, and the {@code toStandardConversion} is a conversion with factor 1.
   * <p/>
   * These unit-of-measure instances always have the following characteristics:
   * <ul>
   * <li> Zero values of this unit are zero values in the standard unit.
   * (This excludes linear conversions with an offset, such as temperature conversions)</li>
   * <li> Linear conversions only
   * (Excluding offsets, logarithms or other non-linear relationships)</li>
   * </ul>
   * <p/>
   * If this unit of measure is not yet instantiated, a new instance is created and stored in this registry.
   *
   * @param aUOMName   the name of the unit of measure; cannot be null
   * @param aUOMSymbol the symbol of the unit of measure; cannot be null
   * @return an instance for the unit of measure
   */
  public static ILcdISO19103UnitOfMeasure get(String aUOMName, String aUOMSymbol) {
    // The name also serves as the standard unit name and the measure type, with factor 1, so
    // get("Kilogram", "kg") is its own standard unit.
    return get(aUOMName,
               aUOMSymbol,
               aUOMName,
               1,
               aUOMName);
  }

  /**
   * Retrieves a new unit-of-measure-instance for the given unit-of-measure
   *
   * @param aUnitOfMeasure the unit-of-measure; cannot be null
   * @param aTypeCodeName  the type code of the unit-of-measure; cannot be null
   * @return an instance for the unit of measure
   */
  public static ILcdISO19103UnitOfMeasure get(ILcdISO19103UnitOfMeasure aUnitOfMeasure, String aTypeCodeName) {
    return get(aUnitOfMeasure.getUOMName(),
               aUnitOfMeasure.getUOMSymbol(),
               new TLinMeasureTypeCode(aTypeCodeName),
               aUnitOfMeasure.getNameOfStandardUnit(),
               getToStandardConversion(aUnitOfMeasure));
  }

  /**
   * Extracts the conversion from this unit-of-measure to the standard unit-of-measure.
   *
   * @throws IllegalArgumentException if the conversion from the standard unit-of-measure is not linear
   */
  public static TLinUnit.Conversion getToStandardConversion(ILcdISO19103UnitOfMeasure aUnitOfMeasure) {
    // A TLinUnit already carries its conversion, so no sampling is needed.
    if (aUnitOfMeasure instanceof TLinUnit) {
      return ((TLinUnit)aUnitOfMeasure).getToStandardConversion();
    }

    // Samples the conversion at 0, 1 and 2. The value at 0 is the offset, the step from 0 to 1 is
    // the factor, and the value at 2 checks the line. For Celsius to Kelvin, 273.15 and 274.15
    // give offset 273.15 and factor 1, predicting 275.15 at 2.
    double v0 = aUnitOfMeasure.convertToStandard(0);
    double v1 = aUnitOfMeasure.convertToStandard(1);
    double v2 = aUnitOfMeasure.convertToStandard(2);
    double offset = v0;
    double factor = v1 - offset;

    double expectedV2 = 2 * factor + offset;
    // Absolute tolerance of 1e-6. Only these three points are tested.
    if (Math.abs(v2 - expectedV2) > 1e-6) {
      throw new IllegalArgumentException("Unit of measure [" + aUnitOfMeasure + "] has a non-linear conversion to the standard unit");
    }

    return TLinUnit.getLinearConversion(factor, offset);
  }

}
