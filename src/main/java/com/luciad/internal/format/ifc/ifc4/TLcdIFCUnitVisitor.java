/*
 * Collects, per unit type, a function that scales a value given in that unit. SI units contribute
 * their prefix factor. Conversion-based units run a fresh visitor over their base unit and append
 * their conversion factor to whatever function that yields. The resulting map is read through
 * getUnitFunctions after the model has been visited, and a later unit of the same type replaces an
 * earlier one.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.EnumMap;
import java.util.function.Function;

class TLcdIFCUnitVisitor extends TLcdModelVisitorBase {

  private EnumMap<ELinIfcUnitEnum, Function<Double, Double>> fUnitFunctions = new EnumMap<>(ELinIfcUnitEnum.class);

  public EnumMap<ELinIfcUnitEnum, Function<Double, Double>> getUnitFunctions() {
    return fUnitFunctions;
  }

  @Override
  public void visitIfcSIUnit(TLinIfcSIUnit aSIUnit) {
    fUnitFunctions.put(aSIUnit.getUnitType(), getScaleFactor(aSIUnit));
  }

  @Override
  public void visitIfcConversionBasedUnit(TLinIfcConversionBasedUnit aConversionBasedUnit) {
    TLinIfcMeasureWithUnit unitMeasure = aConversionBasedUnit.getConversionFactor();
    TLcdIFCUnitVisitor visitor = new TLcdIFCUnitVisitor();
    // The nested visitor keeps the base unit's function out of this map; if the base unit is
    // itself conversion-based, it recurses the same way.
    unitMeasure.getUnitComponent().accept(visitor);

    double conversionFactor = getConversionFactorValue(unitMeasure);
    Function<Double, Double> function = aValue -> aValue * conversionFactor;
    Function<Double, Double> unitFunction = visitor.getUnitFunctions().get(aConversionBasedUnit.getUnitType());
    if (unitFunction != null) {
      // The base function runs first, then the factor: a base with a MILLI prefix and a factor of
      // 25.4 maps 2 to 2 × 0.001 × 25.4 = 0.0508. Only a base function of the same unit type is
      // used.
      function = unitFunction.andThen(function);
    }
    fUnitFunctions.put(aConversionBasedUnit.getUnitType(), function);
  }

  private static double getConversionFactorValue(TLinIfcMeasureWithUnit aMeasureWithUnit) {
    ILinIfcValue valueComponent = aMeasureWithUnit.getValueComponent();
    if (valueComponent instanceof TLinIfcRatioMeasure) {
      return ((TLinIfcRatioMeasure) valueComponent).getValue();
    }
    if (valueComponent instanceof TLinIfcLengthMeasure) {
      return ((TLinIfcLengthMeasure) valueComponent).getValue();
    }
    if (valueComponent instanceof TLinIfcPlaneAngleMeasure) {
      return ((TLinIfcPlaneAngleMeasure) valueComponent).getValue();
    }
    if (valueComponent instanceof TLinIfcTimeMeasure) {
      return ((TLinIfcTimeMeasure) valueComponent).getValue();
    }
    if (valueComponent instanceof TLinIfcReal) {
      return ((TLinIfcReal) valueComponent).getValue();
    }
    if (valueComponent instanceof TLinIfcInteger) {
      return ((TLinIfcInteger) valueComponent).getValue().doubleValue();
    }
    // Value types other than the six listed raise UnsupportedEntityException, which is not caught
    // in visitIfcConversionBasedUnit.
    throw new UnsupportedEntityException(aMeasureWithUnit);
  }

  private static Function<Double, Double> getScaleFactor(TLinIfcSIUnit aSIUnit) {
    ELinIfcSIPrefix prefix = aSIUnit.getPrefix();
    if (prefix == null) {
      return Function.identity();
    }
    double factor = switch (prefix) {
      case EXA -> 1e18;
      case PETA -> 1e15;
      case TERA -> 1e12;
      case GIGA -> 1e9;
      case MEGA -> 1e6;
      case KILO -> 1_000;
      case HECTO -> 100;
      case DECA -> 10;
      case DECI -> 0.1;
      case CENTI -> 0.01;
      case MILLI -> 0.001;
      case MICRO -> 1e-6;
      case NANO -> 1e-9;
      case PICO -> 1e-12;
      case FEMTO -> 1e-15;
      case ATTO -> 1e-18;
      default -> 1.0;
    };
    return value -> value * factor;
  }

}
