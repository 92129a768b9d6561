/*
 * Typed accessors for the WMTS dimension data type built in WmtsDataModel, which extends the OWS
 * description type. Each getter and setter goes through the generic getValue and setValue of the
 * data object base, using one of six static property handles. Those handles are picked by position
 * from the type's declared properties. They stay correct only while createDataModel adds
 * Identifier, UOM, UnitSymbol, Default, Current and Value in that order.
 */
package com.luciad.internal.ogc.wmts.datamodel;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.ows.model.CodeType;
import com.luciad.ogc.ows.model.Description;
import com.luciad.ogc.ows.model.UnitOfMeasure;

import java.util.List;

public class Dimension extends Description {

  /**
   * Reading dimensionType forces WmtsDataModel to initialize, which builds the whole model before
   * any handle here is taken.
   */
  public static final TLcdDataProperty identifierProperty = WmtsDataModel.dimensionType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty uomProperty = WmtsDataModel.dimensionType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty unitSymbolProperty = WmtsDataModel.dimensionType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty defaultProperty = WmtsDataModel.dimensionType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty currentProperty = WmtsDataModel.dimensionType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty valuesProperty = WmtsDataModel.dimensionType.getDeclaredProperties().get(5);

  public Dimension() {
    this(WmtsDataModel.dimensionType);
  }

  public Dimension(TLcdDataType type) {
    super(type);
  }

  public CodeType getIdentifier() {
    return (CodeType) getValue(identifierProperty);
  }

  public void setIdentifier(CodeType aValue) {
    setValue(identifierProperty, aValue);
  }

  public UnitOfMeasure getUom() {
    return (UnitOfMeasure) getValue(uomProperty);
  }

  public void setUom(UnitOfMeasure aValue) {
    setValue(uomProperty, aValue);
  }

  public String getUnitSymbol() {
    return (String) getValue(unitSymbolProperty);
  }

  public void setUnitSymbol(String aValue) {
    setValue(unitSymbolProperty, aValue);
  }

  public String getDefault() {
    return (String) getValue(defaultProperty);
  }

  public void setDefault(String aValue) {
    setValue(defaultProperty, aValue);
  }

  public Boolean getCurrent() {
    return (Boolean) getValue(currentProperty);
  }

  public void setCurrent(Boolean aValue) {
    setValue(currentProperty, aValue);
  }

  /**
   * Value is declared as a non-nullable list of strings, so the cast is unchecked, and no setter
   * for it is offered here.
   */
  @SuppressWarnings("unchecked")
  public List<String> getValues() {
    return (List<String>) getValue(valuesProperty);
  }
}
