/*
 * Describes a unit built from a set of unit elements, plus an enum unit type and a label for
 * user-defined types. It can be used wherever an ILinIfcUnit is expected.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcDerivedUnit extends ALinIfc implements ILinIfcUnit {

  /**
   * Holds the caller's Set itself. Iteration order, and how duplicate elements collapse, depend on
   * the Set implementation passed in and on element equality; neither is fixed here.
   */
  private Set<TLinIfcDerivedUnitElement> elements;
  private ELinIfcDerivedUnitEnum unitType;
  private TLinIfcLabel userDefinedType;

  public Set<TLinIfcDerivedUnitElement> getElements() {
    return elements;
  }

  public void setElements(Set<TLinIfcDerivedUnitElement> aElements) {
    elements = aElements;
  }

  public ELinIfcDerivedUnitEnum getUnitType() {
    return unitType;
  }

  public void setUnitType(ELinIfcDerivedUnitEnum aUnitTypeEnum) {
    unitType = aUnitTypeEnum;
  }

  public TLinIfcLabel getUserDefinedType() {
    return userDefinedType;
  }

  public void setUserDefinedType(TLinIfcLabel aUserDefinedType) {
    userDefinedType = aUserDefinedType;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDerivedUnit(this);
  }
}
