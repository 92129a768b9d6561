/*
 * Adds an SI prefix and a unit name, both enum values, to the named unit fields inherited from
 * ALinIfcNamedUnit, and passes itself to a model visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSIUnit
  extends ALinIfcNamedUnit {

  private ELinIfcSIPrefix prefix;
  private ELinIfcSIUnitName name;

//
// Properties.
//

  public ELinIfcSIPrefix getPrefix() {
    return prefix;
  }

  public void setPrefix(ELinIfcSIPrefix aPrefix) {
    prefix = aPrefix;
  }

  public ELinIfcSIUnitName getName() {
    return name;
  }

  public void setName(ELinIfcSIUnitName aName) {
    name = aName;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSIUnit(this);
  }
}
