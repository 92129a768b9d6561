/*
 * Holds one layer dimension as text that nothing validates: an identifier, a default value, a unit
 * name and a unit symbol, each null until set, plus a list of values. The list is created empty
 * once, and getValue returns it directly, so values are added to it in place.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.ogc.common.model.CodeType;

import java.util.ArrayList;
import java.util.List;

/**
 * A dimension of a WMTS layer (such as time or elevation): its values as the capabilities write
 * them, its default value and its unit.
 */
public class WmtsDimension {

  private CodeType identifier;
  /**
   * Stored as given; nothing checks that it is among the values.
   */
  private String defaultValue;
  private String unitOfMeasure;
  private String unitSymbol;
  private final List<String> values = new ArrayList<>();

  public CodeType getIdentifier() {
    return identifier;
  }

  public void setIdentifier(CodeType aIdentifier) {
    identifier = aIdentifier;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String aDefaultValue) {
    defaultValue = aDefaultValue;
  }

  /**
   * The name of the unit of measure (ows:UOM), such as {@code ISO8601} for time; null when not given.
   */
  public String getUnitOfMeasure() {
    return unitOfMeasure;
  }

  public void setUnitOfMeasure(String aUnitOfMeasure) {
    unitOfMeasure = aUnitOfMeasure;
  }

  public String getUnitSymbol() {
    return unitSymbol;
  }

  public void setUnitSymbol(String aUnitSymbol) {
    unitSymbol = aUnitSymbol;
  }

  /**
   * The values, each a single value or an interval {@code min/max/resolution}.
   */
  public List<String> getValue() {
    return values;
  }
}
