/*
 * Simple property that holds defining values and defined values as two lists, each with its own
 * unit, plus an optional text expression and a curve interpolation enum.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcPropertyTableValue extends ALinIfcSimpleProperty {
  /**
   * The two lists are set independently and their lengths are never compared here, so a caller
   * that pairs entries by position must handle unequal sizes.
   */
  private List<ILinIfcValue> definingValues;
  private List<ILinIfcValue> definedValues;
  private TLinIfcText expression;
  private ILinIfcUnit definingUnit;
  private ILinIfcUnit definedUnit;
  /**
   * Enum-typed, so only a constant of ELinIfcCurveInterpolationEnum, or null, can be stored here.
   */
  private ELinIfcCurveInterpolationEnum curveInterpolation;

  public List<ILinIfcValue> getDefiningValues() {
    return definingValues;
  }

  public void setDefiningValues(List<ILinIfcValue> definingValues) {
    this.definingValues = definingValues;
  }

  public List<ILinIfcValue> getDefinedValues() {
    return definedValues;
  }

  public void setDefinedValues(List<ILinIfcValue> definedValues) {
    this.definedValues = definedValues;
  }

  public TLinIfcText getExpression() {
    return expression;
  }

  public void setExpression(TLinIfcText expression) {
    this.expression = expression;
  }

  public ILinIfcUnit getDefiningUnit() {
    return definingUnit;
  }

  public void setDefiningUnit(ILinIfcUnit definingUnit) {
    this.definingUnit = definingUnit;
  }

  public ILinIfcUnit getDefinedUnit() {
    return definedUnit;
  }

  public void setDefinedUnit(ILinIfcUnit definedUnit) {
    this.definedUnit = definedUnit;
  }

  public ELinIfcCurveInterpolationEnum getCurveInterpolation() {
    return curveInterpolation;
  }

  public void setCurveInterpolation(ELinIfcCurveInterpolationEnum curveInterpolation) {
    this.curveInterpolation = curveInterpolation;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPropertyTableValue(this);
  }
}
