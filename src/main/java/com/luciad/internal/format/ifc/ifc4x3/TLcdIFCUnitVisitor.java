/*
 * Builds, for each IFC unit type, a function that multiplies a value by the scale of the unit the
 * model declares. An SI unit maps to its prefix factor, or to identity if it has no prefix. A
 * conversion-based unit visits its underlying unit with a fresh nested visitor. It then applies
 * the underlying unit's function, if that unit has the same type, followed by the conversion
 * factor. The map is keyed by unit type, so a later visit of the same type replaces the earlier
 * entry.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.EnumMap;
import java.util.function.Function;

/**
 * Interprets unit conversions. The created {@link #getUnitFunctions() unit functions} map
 * the {@link ELinIfcUnitEnum unit types} to {@link Function functions} that represent the conversions.
 */
class TLcdIFCUnitVisitor extends TLcdModelVisitorBase {
  /**
   * Holds one function per unit type; the entry from the last unit visited wins.
   */
  private EnumMap<ELinIfcUnitEnum, Function<Double, Double>> fUnitFunctions = new EnumMap<>(ELinIfcUnitEnum.class);

  /**
   * Returns the field itself, not a copy, so later visits change what callers already hold.
   */
  public EnumMap<ELinIfcUnitEnum, Function<Double, Double>> getUnitFunctions() {
    return fUnitFunctions;
  }

  @Override
  public void visitIfcSIUnit(TLinIfcSIUnit aEntity) {
    fUnitFunctions.put(aEntity.getUnitType(), getScaleFactor(aEntity));
  }

  @Override
  public void visitIfcConversionBasedUnit(TLinIfcConversionBasedUnit aEntity) {
    TLinIfcMeasureWithUnit conversionFactor = aEntity.getConversionFactor();
    // A separate visitor keeps the underlying unit's entry out of this map, where it would
    // otherwise overwrite or collide with the entry being built.
    TLcdIFCUnitVisitor nestedUnitVisitor = new TLcdIFCUnitVisitor();
    conversionFactor.getUnitComponent().accept(nestedUnitVisitor);
    double conversionFactorValue = getConversionFactorValue(conversionFactor);
    Function<Double, Double> unitFunction = value -> value * conversionFactorValue;
    // The lookup uses the outer unit's type. If the underlying unit has a different type, no
    // parent is found and only the raw factor applies.
    Function<Double, Double> parentFunction = nestedUnitVisitor.getUnitFunctions().get(aEntity.getUnitType());
    if (parentFunction != null) {
      // The parent runs first, then the factor. For example, a unit defined as 304.8 millimetres
      // maps 1 to 1 × 0.001 = 0.001, then to 0.001 × 304.8 = 0.3048.
      unitFunction = parentFunction.andThen(unitFunction);
    }
    fUnitFunctions.put(aEntity.getUnitType(), unitFunction);
  }

  /**
   * Reads the numeric value from the supported measure types, widening an integer to double. Any
   * other value type throws UnsupportedEntityException, which stops the visit of that unit.
   */
  private static double getConversionFactorValue(TLinIfcMeasureWithUnit measureWithUnit) {
    ILinIfcValue valueComponent = measureWithUnit.getValueComponent();
    if (valueComponent instanceof TLinIfcRatioMeasure) {
      return ((TLinIfcRatioMeasure) valueComponent).getValue();
    } else if (valueComponent instanceof TLinIfcLengthMeasure) {
      return ((TLinIfcLengthMeasure) valueComponent).getValue();
    } else if (valueComponent instanceof TLinIfcPlaneAngleMeasure) {
      return ((TLinIfcPlaneAngleMeasure) valueComponent).getValue();
    } else if (valueComponent instanceof TLinIfcTimeMeasure) {
      return ((TLinIfcTimeMeasure) valueComponent).getValue();
    } else if (valueComponent instanceof TLinIfcReal) {
      return ((TLinIfcReal) valueComponent).getValue();
    } else if (valueComponent instanceof TLinIfcInteger) {
      return ((TLinIfcInteger) valueComponent).getValue().doubleValue();
    } else {
      throw new UnsupportedEntityException(measureWithUnit);
    }
  }

  /**
   * Turns an SI prefix into a multiplier; for example, MILLI gives value × 0.001. A null prefix
   * gives identity, and any prefix not listed falls to the default factor of 1.
   */
  private static Function<Double, Double> getScaleFactor(TLinIfcSIUnit si) {
    ELinIfcSIPrefix prefix = si.getPrefix();
    if (prefix == null) {
      return Function.identity();
    }
    double factor;
    switch (prefix) {
      case EXA:
        factor = 1e18;
        break;
      case PETA:
        factor = 1e15;
        break;
      case TERA:
        factor = 1e12;
        break;
      case GIGA:
        factor = 1e9;
        break;
      case MEGA:
        factor = 1e6;
        break;
      case KILO:
        factor = 1e3;
        break;
      case HECTO:
        factor = 1e2;
        break;
      case DECA:
        factor = 10d;
        break;
      case DECI:
        factor = 1d / 10;
        break;
      case CENTI:
        factor = 1d / 100;
        break;
      case MILLI:
        factor = 1d / 1000;
        break;
      case MICRO:
        factor = 1d / 1000000;
        break;
      case NANO:
        factor = 1e-9;
        break;
      case PICO:
        factor = 1e-12;
        break;
      case FEMTO:
        factor = 1e-15;
        break;
      case ATTO:
        factor = 1e-18;
        break;
      default:
        factor = 1;
    }
    return value -> value * factor;
  }
}
