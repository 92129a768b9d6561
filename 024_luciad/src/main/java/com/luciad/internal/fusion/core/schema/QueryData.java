/*
 * Query element with a version, an order, a list of labels, an extent and a spatial reference.
 * Each is bound by position to the declared properties of the query element type. Only the order
 * has a default; every other getter returns null when its property is unset.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class QueryData extends TLcdDataObject {

  public static final TLcdDataProperty VERSION = LtsDataModel.queryElementType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty ORDER = LtsDataModel.queryElementType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty LABELS = LtsDataModel.queryElementType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty EXTENT = LtsDataModel.queryElementType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty SPATIAL_REF = LtsDataModel.queryElementType.getDeclaredProperties().get(4);

  public QueryData() {
    this(LtsDataModel.queryElementType);
  }

  public QueryData(TLcdDataType type) {
    super(type);
  }

  public Integer getVersion() {
    return (Integer) getValue(VERSION);
  }

  public void setVersion(Integer aValue) {
    setValue(VERSION, aValue);
  }

  public int getOrder() {
    // The default comes from parsing the string "0", so an unset order reads as 0 and the
    // primitive return never fails on null.
    Integer tmp = (Integer) getValue(ORDER);
    if (tmp == null) {
      return com.luciad.format.xml.bind.schema.SchemaValueParser.parseInt("0");
    }
    return tmp;
  }

  public void setOrder(int aValue) {
    // The int is boxed into an Integer, the type that getOrder casts back to.
    setValue(ORDER, aValue);
  }

  public List<String> getLabels() {
    // Returns the stored list as is, with an unchecked cast.
    return (List<String>) getValue(LABELS);
  }

  public void setLabels(List<String> aValue) {
    setValue(LABELS, aValue);
  }

  public com.luciad.ogc.model.common.ExtentType getExtent() {
    return (com.luciad.ogc.model.common.ExtentType) getValue(EXTENT);
  }

  public void setExtent(com.luciad.ogc.model.common.ExtentType aValue) {
    setValue(EXTENT, aValue);
  }

  public com.luciad.ogc.model.common.SpatialReferenceType getSpatialRef() {
    return (com.luciad.ogc.model.common.SpatialReferenceType) getValue(SPATIAL_REF);
  }

  public void setSpatialRef(com.luciad.ogc.model.common.SpatialReferenceType aValue) {
    setValue(SPATIAL_REF, aValue);
  }

}
