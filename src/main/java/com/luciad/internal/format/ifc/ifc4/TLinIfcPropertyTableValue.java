/*
 * Simple property describing a table of values: a defining list, a defined list, a unit for each
 * side, an expression text and a curve interpolation enum. It dispatches to the table-value visit
 * method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcPropertyTableValue extends ALinIfcSimpleProperty {

  /**
   * The two lists are stored independently, so nothing keeps their lengths equal; for example, a
   * defining list of three entries and a defined list of two are both stored unchanged.
   */
  private List<ILinIfcValue> definingValues;
  private List<ILinIfcValue> definedValues;
  private TLinIfcText expression;
  private ILinIfcUnit definingUnit;
  private ILinIfcUnit definedUnit;
  /**
   * Held as an enum reference that stays null until set.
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
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertyTableValue(this);
  }
}
