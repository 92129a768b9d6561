/*
 * Collects, for each IFC unit type, a function that multiplies a measured value by the factor of
 * the unit visited for that type. An SI unit contributes its prefix factor. A conversion-based
 * unit visits its unit component with a nested visitor and applies the measure's value on top of
 * that component's own function. A later unit of the same type overwrites an earlier one, and
 * callers read the map through getUnitFunctions.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.EnumMap;
import java.util.function.Function;

class TLcdIFCUnitVisitor extends TLcdModelVisitorBase {

  private EnumMap<ELinIfcUnitEnum, Function<Double, Double>> fUnitFunctions = new EnumMap<>(ELinIfcUnitEnum.class);

  /**
   * Returns the functions to apply to a measurement in a particular unit.
   * @return the functions to apply to a measurement in a particular unit. Not <code>null</code>.
   */
  public EnumMap<ELinIfcUnitEnum, Function<Double, Double>> getUnitFunctions() {
    // Returns the live map; a unit type that was never visited has no entry.
    return fUnitFunctions;
  }

  @Override
  public void visitIfcSIUnit(TLinIfcSIUnit aUnit) {
    // Example: a LENGTHUNIT with the MILLI prefix maps x to x × 0.001.
    fUnitFunctions.put(aUnit.getUnitType(), getScaleFactor(aUnit));
  }

  @Override
  public void visitIfcConversionBasedUnit(TLinIfcConversionBasedUnit aUnit) {
    TLinIfcMeasureWithUnit conversionFactor = aUnit.getConversionFactor();
    // Uses a separate visitor so the component's unit does not overwrite entries of this map.
    TLcdIFCUnitVisitor visitor = new TLcdIFCUnitVisitor();
    conversionFactor.getUnitComponent().accept(visitor);
    double conversionFactorValue = getConversionFactorValue(conversionFactor);
    // Apply the conversion factor
    Function<Double, Double> function = aDouble -> aDouble * conversionFactorValue;
    // Chain it with the scale function of the used unit (i.e. in case the unit component is a different SI unit).
    Function<Double, Double> usedUnitFunction = visitor.getUnitFunctions().get(aUnit.getUnitType());
    // Chaining happens only when the component has the same unit type as this unit: 0.3048 of an
    // unprefixed length unit maps 10 to 3.048, and 304.8 of a MILLI length unit maps 10 to 10 ×
    // 0.001 × 304.8 = 3.048.
    if (usedUnitFunction != null) {
      function = usedUnitFunction.andThen(function);
    }
    fUnitFunctions.put(aUnit.getUnitType(), function);
  }

  private static double getConversionFactorValue(TLinIfcMeasureWithUnit measureWithUnit) {
    ILinIfcValue measure = measureWithUnit.getValueComponent();
    if (measure instanceof TLinIfcRatioMeasure) {
      return ((TLinIfcRatioMeasure) measure).getValue();
    } else if (measure instanceof TLinIfcLengthMeasure) {
      return ((TLinIfcLengthMeasure) measure).getValue();
    } else if (measure instanceof TLinIfcPlaneAngleMeasure) {
      return ((TLinIfcPlaneAngleMeasure) measure).getValue();
    } else if (measure instanceof TLinIfcTimeMeasure) {
      return ((TLinIfcTimeMeasure) measure).getValue();
    } else if (measure instanceof TLinIfcReal) {
      return ((TLinIfcReal) measure).getValue();
    } else if (measure instanceof TLinIfcInteger) {
      // Integer measures are widened to double.
      return ((TLinIfcInteger) measure).getValue().doubleValue();
    } else {
      // Any other value type rejects the whole measure-with-unit.
      throw new UnsupportedEntityException(measureWithUnit);
    }
  }

  private static Function<Double, Double> getScaleFactor(TLinIfcSIUnit aSIUnit) {
    ELinIfcSIPrefix prefix = aSIUnit.getPrefix();
    final double factor;
    if (prefix == null) {
      // No prefix means no scaling.
      return Function.identity();
    }
    switch (prefix) {
      case EXA:
        factor = 1.e18;
        break;
      case PETA:
        factor = 1.e15;
        break;
      case TERA:
        factor = 1.e12;
        break;
      case GIGA:
        factor = 1.e9;
        break;
      case MEGA:
        factor = 1.e6;
        break;
      case KILO:
        factor = 1000.;
        break;
      case HECTO:
        factor = 100.;
        break;
      case DECA:
        factor = 10.;
        break;
      case DECI:
        factor = 10.e-2;
        break;
      case CENTI:
        factor = 10.e-3;
        break;
      case MILLI:
        factor = 10.e-4;
        break;
      case MICRO:
        factor = 1.e-6;
        break;
      case NANO:
        factor = 1.e-9;
        break;
      case PICO:
        factor = 1.e-12;
        break;
      case FEMTO:
        factor = 1.e-15;
        break;
      case ATTO:
        factor = 1.e-18;
        break;
      default:
        // Any prefix not listed above also gives factor 1.
        factor = 1.;
        break;
    }
    return aDouble -> aDouble * factor;
  }
}
