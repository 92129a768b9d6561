/*
 * Holds a single immutable property name; equality and hash follow that property name alone.
 */
package com.luciad.ogc.filter.model;

import java.util.Objects;

/**
 * A condition that a property of the domain object has no value. Similar to the OGC's
 * <code>ogc:PropertyIsNull</code> XML element.
 */
public class TLcdOGCIsNullOperator implements ILcdOGCCondition {

  private final TLcdOGCPropertyName fPropertyName;

  public TLcdOGCIsNullOperator(TLcdOGCPropertyName aPropertyName) {
    fPropertyName = aPropertyName;
  }

  public TLcdOGCPropertyName getPropertyName() {
    return fPropertyName;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof TLcdOGCIsNullOperator && Objects.equals(fPropertyName, ((TLcdOGCIsNullOperator) aObject).fPropertyName);
  }

  @Override
  public int hashCode() {
    // Offsets the property name's hash by 7, so a null property name hashes to 7 and the condition
    // does not hash like its own property name.
    return Objects.hashCode(fPropertyName) + 7;
  }

  @Override
  public String toString() {
    return fPropertyName + " is null";
  }
}
