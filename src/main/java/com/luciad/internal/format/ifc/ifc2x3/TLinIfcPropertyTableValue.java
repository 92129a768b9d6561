/*
 * Holds a table property as two value lists plus an expression and a unit for each list. The
 * setters keep the given lists by reference, so later changes the caller makes to them show
 * through the getters, and accept routes visitors to visitIfcPropertyTableValue.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcPropertyTableValue extends ALinIfcSimpleProperty {

  /**
   * Nothing in this class checks that the defining and defined lists have the same length or line
   * up by index; any such pairing is left to the code that fills them.
   */
  private List<ILinIfcValue> definingValues;
  private List<ILinIfcValue> definedValues;
  private TLinIfcText expression;

  private ILinIfcUnit definingUnit;
  private ILinIfcUnit definedUnit;


  public List<ILinIfcValue> getDefiningValues() {
    return definingValues;
  }

  public void setDefiningValues(List<ILinIfcValue> aDefiningValues) {
    definingValues = aDefiningValues;
  }

  public List<ILinIfcValue> getDefinedValues() {
    return definedValues;
  }

  public void setDefinedValues(List<ILinIfcValue> aDefinedValues) {
    definedValues = aDefinedValues;
  }

  public TLinIfcText getExpression() {
    return expression;
  }

  public void setExpression(TLinIfcText aExpression) {
    expression = aExpression;
  }

  public ILinIfcUnit getDefiningUnit() {
    return definingUnit;
  }

  public void setDefiningUnit(ILinIfcUnit aDefiningUnit) {
    definingUnit = aDefiningUnit;
  }

  public ILinIfcUnit getDefinedUnit() {
    return definedUnit;
  }

  public void setDefinedUnit(ILinIfcUnit aDefinedUnit) {
    definedUnit = aDefinedUnit;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPropertyTableValue(this);
  }
}
