/*
 * Typed data-object view of a WMTS layer dimension. Each accessor reads or writes one property of
 * the dimension type built in WmtsDataTypes2, through the generic value storage inherited from
 * Description. The six property constants are taken by position from that type's declared
 * properties, so they depend on the order in which the builder adds Identifier, UOM, UnitSymbol,
 * Default, Current and Value.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.common.model.Description;
import com.luciad.ogc.common.model.Identifier;
import com.luciad.ogc.common.model.UnitOfMeasure;

import java.util.List;

/**
 * This class defines data objects for the WMTS layer dimension.
 */
public class Dimension extends Description {
  /**
   * Reading dimensionType here forces WmtsDataTypes2 to build its whole data model before this
   * class can finish initializing.
   */
  public static final TLcdDataProperty identifierProperty = WmtsDataTypes2.dimensionType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty uomProperty = WmtsDataTypes2.dimensionType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty unitSymbolProperty = WmtsDataTypes2.dimensionType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty defaultProperty = WmtsDataTypes2.dimensionType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty currentProperty = WmtsDataTypes2.dimensionType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty valueProperty = WmtsDataTypes2.dimensionType.getDeclaredProperties().get(5);

  public Dimension() {
    this(WmtsDataTypes2.dimensionType);
  }

  /**
   * Accepts any type; the no-argument constructor passes dimensionType.
   */
  public Dimension(TLcdDataType aType) {
    super(aType);
  }

  public Identifier getIdentifier() {
    return (Identifier)getValue(identifierProperty);
  }

  public void setIdentifier(Identifier aIdentifier) {
    setValue(identifierProperty, aIdentifier);
  }

  public UnitOfMeasure getUom() {
    return (UnitOfMeasure)getValue(uomProperty);
  }

  public void setUom(UnitOfMeasure aUom) {
    setValue(uomProperty, aUom);
  }

  public String getUnitSymbol() {
    return (String)getValue(unitSymbolProperty);
  }

  public void setUnitSymbol(String aUnitSymbol) {
    setValue(unitSymbolProperty, aUnitSymbol);
  }

  public String getDefault() {
    return (String)getValue(defaultProperty);
  }

  public void setDefault(String aDefault) {
    setValue(defaultProperty, aDefault);
  }

  public Boolean getCurrent() {
    return (Boolean)getValue(currentProperty);
  }

  public void setCurrent(Boolean aCurrent) {
    setValue(currentProperty, aCurrent);
  }

  /**
   * Returns the stored list with an unchecked cast to strings; the builder declares Value as a
   * non-nullable list of STRING_TYPE.
   */
  public List<String> getValue() {
    return (List<String>)getValue(valueProperty);
  }
}
