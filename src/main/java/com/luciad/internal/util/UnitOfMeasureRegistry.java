package com.luciad.internal.util;

import com.luciad.util.AngleUnit;
import com.luciad.util.DistanceUnit;
import com.luciad.util.LengthUnit;
import com.luciad.util.SpeedUnit;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry for units of measure.
 * <p>
 * Units are stored together with their conversion to a standard unit.
 * <p>
 */
public class UnitOfMeasureRegistry {

  private static final Logger logger = LoggerFactory.getLogger(ILcdISO19103UnitOfMeasure.class);

  /**
   * Keys are MeasurementUnit copies of a unit's properties, so lookups match by value. Values are
   * the instances that were registered. registry holds the built-in units; customUnits holds units
   * made by getOrCreate.
   */
  private static final ConcurrentHashMap<MeasurementUnit, ILcdISO19103UnitOfMeasure> registry = new ConcurrentHashMap<MeasurementUnit, ILcdISO19103UnitOfMeasure>();
  private static final ConcurrentHashMap<MeasurementUnit, ILcdISO19103UnitOfMeasure> customUnits = new ConcurrentHashMap<MeasurementUnit, ILcdISO19103UnitOfMeasure>();

  static {
    // If a later unit has the same properties as an earlier one, it replaces the earlier one in
    // registry and a warning is logged.
    registerAll(LengthUnit.getUnits());
    registerAll(AngleUnit.getUnits());
    registerAll(DistanceUnit.getRegisteredUnits());
    registerAll(SpeedUnit.getUnits());
    registerAll(MeterPerSecondSquaredUnit.getInstances());
    registerAll(AngularVelocityUnit.getInstances());
    registerAll(AreaDensityUnit.getInstances());
    registerAll(AreaDensityVariationUnit.getInstances());
    registerAll(SpecificEnergyUnit.getUnits());
    registerAll(FrequencyUnit.getAll());
    registerAll(GeopotentialUnit.values());
    registerAll(IrradianceUnit.getInstances());
    registerAll(CandelaUnit.getAllUnits());
    registerAll(PowerUnit.getUnits());
    registerAll(PressureUnit.getUnits());
    registerAll(PressureRateUnit.getUnits());
    registerAll(RatioUnit.getValues());
    registerAll(TemperatureUnit.values());
    registerAll(MassUnits.getAll());
  }

  /**
   * Prevents instantiation of this class.
   */
  private UnitOfMeasureRegistry() {
  }

  /**
   * Returns a presently unmodifiable collection of all known {@link Unit units}.
   *
   * @return a collection of all units that have been registered so far
   */
  public static Collection<ILcdISO19103UnitOfMeasure> getAllUnits() {
    // This is a snapshot: units added later do not appear in it. Built-in units come before custom
    // ones.
    ArrayList<ILcdISO19103UnitOfMeasure> l = new ArrayList<ILcdISO19103UnitOfMeasure>();
    l.addAll(registry.values());
    l.addAll(customUnits.values());
    return Collections.unmodifiableCollection(l);
  }

  private static <T extends ILcdISO19103UnitOfMeasure> void registerAll(T[] iUnits) {
    for (ILcdISO19103UnitOfMeasure unit : iUnits) {
      register(unit);
    }
  }

  private static void register(ILcdISO19103UnitOfMeasure iUnit) {
    // getConversion throws for a non-linear unit, which would fail class initialization when
    // called from the static block.
    MeasurementUnit measurementUnit = new MeasurementUnit(
        iUnit.getUOMName(),
        iUnit.getUOMSymbol(),
        iUnit.getMeasureType(),
        iUnit.getNameOfStandardUnit(),
        getConversion(iUnit)
    );
    ILcdISO19103UnitOfMeasure old = registry.put(measurementUnit, iUnit);
    if (old != null) {
      logger.warn("Duplicate unit-of-measure [" + old + "] and [" + iUnit + "]");
    }
  }

  /**
   * Get or create a unit of measure with the given properties.
   * <p>
   * Use this method to create new units. When creating a unit that already exists, this method will never create a duplicate.
   * This means that this will return the same instance for every call to this method with the same input parameters.
   * <p/>
   *
   * @param iName              the name of a unit
   * @param iSymbol            the symbol of a unit
   * @param iMeasurementKind   the measure type of the new unit
   * @param iParentUnitName    the name of the parent unit, to which this unit can be converted
   * @param iUnitOfMeasureConv a linear conversion to the parent unit.
   * @return the newly created unit or an existing unit it the unit already exists.
   */
  public static ILcdISO19103UnitOfMeasure getOrCreate(String iName, String iSymbol, TLcdISO19103MeasureTypeCode iMeasurementKind, String iParentUnitName, UnitConversion iUnitOfMeasureConv) {
    // Built-in units win. customUnits is only consulted when no built-in unit matches.
    ILcdISO19103UnitOfMeasure ret = find(
        iName,
        iSymbol,
        iMeasurementKind,
        iParentUnitName,
        iUnitOfMeasureConv
    );

    if (ret != null) {
      return ret;
    }

    MeasurementUnit measurementUnit = new MeasurementUnit(
        iName,
        iSymbol,
        iMeasurementKind,
        iParentUnitName,
        iUnitOfMeasureConv
    );

    // When the unit already exists, this path avoids the putIfAbsent call.
    ret = customUnits.get(measurementUnit);
    if (ret != null) {
      return ret;
    }

    // Atomically put the new one
    customUnits.putIfAbsent(measurementUnit, measurementUnit);
    // Return whichever instance ended up in the map
    return customUnits.get(measurementUnit);
  }

  /**
   * A unit of measure with the given properties. The unit must be known. That is,
   * it must be created earlier and registered.
   *
   * @param iName              the name of a unit
   * @param iSymbol            the symbol of a unit
   * @param iMeasurementKind   the measure type of the new unit
   * @param iParentUnitName    the name of the parent unit, to which this unit can be converted
   * @param iUnitOfMeasureConv a linear conversion to the parent unit.
   * @return The unit, or null if it does not exist.
   */
  public static ILcdISO19103UnitOfMeasure find(String iName, String iSymbol, TLcdISO19103MeasureTypeCode iMeasurementKind, String iParentUnitName, UnitConversion iUnitOfMeasureConv) {
    // Searches built-in units only, never customUnits. A unit made by getOrCreate is therefore
    // never returned here.
    MeasurementUnit measurementUnit = new MeasurementUnit(
        iName,
        iSymbol,
        iMeasurementKind,
        iParentUnitName,
        iUnitOfMeasureConv
    );

    return registry.get(measurementUnit);
  }

  /**
   * Creates and register a new combinatory unit. A combinatory unit allows for multiplying a unit of measure by a factor.
   * <p/>
   * In order to use this function, make sure to define what units are parent units. A top level time unit might be seconds,
   * while a parent unit for speed might be m/s. Within the same measure units the translation may be done but different unit
   * types need to be set up.
   *
   * @param iName           the name of the unit
   * @param iSymbol         the symbol for the unit, an arbitrary string
   * @param iParentUnitName the name of the unit from which this one is a multiplication
   * @param iFactor         the combination factor that this unit will implement
   * @param iMeasureType    the type of measure for this unit
   * @return a newly created and registered unit
   */
  public static ILcdISO19103UnitOfMeasure create(String iName, String iSymbol, String iParentUnitName, double iFactor, String iMeasureType) {
    // The offset is always 0. For example, create("Minute", "min", "Second", 60, "time") gives
    // toBaseUnit(2) = 120.
    return getOrCreate(iName, iSymbol, new QuantityKind(iMeasureType), iParentUnitName, MeasurementUnit.linearConversion(iFactor, 0));
  }

  /**
   * Create and register a new unit without predefined parent.
   *
   * @param iName   the name of the unit
   * @param iSymbol the symbol for the unit, an arbitrary string
   * @return a newly created unit
   */
  public static ILcdISO19103UnitOfMeasure createSimple(String iName, String iSymbol) {
    // The unit is its own parent, with factor 1 and a measure type named after the unit.
    return create(iName, iSymbol, iName, 1, iName);
  }

  public static ILcdISO19103UnitOfMeasure withMeasureType(ILcdISO19103UnitOfMeasure iUnitOfMeasure, String iMeasureType) {
    // Keeps the name, symbol, base unit and conversion. Because the measure type differs, the
    // result is a different unit for equality.
    return getOrCreate(iUnitOfMeasure.getUOMName(), iUnitOfMeasure.getUOMSymbol(), new QuantityKind(iMeasureType), iUnitOfMeasure.getNameOfStandardUnit(),
                       getConversion(iUnitOfMeasure)
    );
  }

  /**
   * A non-MeasurementUnit is sampled at 0, 1 and 2. offset = f(0) and factor = f(1) - f(0). f(2)
   * must equal 2 * factor + offset within 1e-6. For f(x) = x + 273.15, this gives offset 273.15,
   * factor 1, and f(2) = 275.15 passes.
   */
  public static UnitConversion getConversion(ILcdISO19103UnitOfMeasure iUnitOfMeasure) {
    if (iUnitOfMeasure instanceof MeasurementUnit) {
      return ((MeasurementUnit) iUnitOfMeasure).getConversion();
    }

    // calculate the linear conversion that the unit of measure implements.
    // If the unit of measure is not linear, it will fail.
    // That's perfectly fine, as we only want a linear conversion

    double zero = iUnitOfMeasure.convertToStandard(0);
    double one = iUnitOfMeasure.convertToStandard(1);
    double error = iUnitOfMeasure.convertToStandard(2);
    double offset = zero;
    double factor = one - offset;

    if (Math.abs(error - (2 * factor + offset)) > 1e-6) {
      throw new IllegalArgumentException("ILcdISO19103UnitOfMeasure of measure [" + iUnitOfMeasure + "] has a non-linear conversion to the standard unit");
    }

    return MeasurementUnit.linearConversion(factor, offset);
  }
}
