/*
 * Defines a unit by an optional prefix enumeration and a unit-name enumeration, so the name here
 * is a fixed constant and not free text. Both start null, and accept dispatches to the unit visit.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSIUnit extends ALinIfcNamedUnit {

  public ELinIfcSIPrefix getPrefix() {
    return prefix;
  }

  public void setPrefix(ELinIfcSIPrefix prefix) {
    this.prefix = prefix;
  }

  public ELinIfcSIUnitName getName() {
    return name;
  }

  public void setName(ELinIfcSIUnitName name) {
    this.name = name;
  }

  private ELinIfcSIPrefix prefix;
  private ELinIfcSIUnitName name;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSIUnit(this);
  }
}
