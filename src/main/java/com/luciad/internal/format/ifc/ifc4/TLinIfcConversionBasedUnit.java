/*
 * A named unit defined by conversion, holding a label name, a conversion factor given as a measure
 * with its own unit, and a set of external reference relationships.
 * TLinIfcConversionBasedUnitWithOffset extends it with an offset. Through accept, visitors reach
 * their conversion-based-unit method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcConversionBasedUnit extends ALinIfcNamedUnit
    implements ILinIfcResourceObjectSelect {

  private TLinIfcLabel name;
  private TLinIfcMeasureWithUnit conversionFactor;
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReference;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aValue) {
    name = aValue;
  }

  public TLinIfcMeasureWithUnit getConversionFactor() {
    return conversionFactor;
  }

  public void setConversionFactor(TLinIfcMeasureWithUnit aValue) {
    conversionFactor = aValue;
  }

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReference() {
    return hasExternalReference;
  }

  /**
   * The set is stored by reference, not copied, so later edits to it by the caller show through
   * the getter.
   */
  public void setHasExternalReference(Set<TLinIfcExternalReferenceRelationship> aValue) {
    hasExternalReference = aValue;
  }
  /**
   * The offset subclass overrides this method, so offset units reach their own visitor method and
   * never this one.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcConversionBasedUnit(this);
  }
}
