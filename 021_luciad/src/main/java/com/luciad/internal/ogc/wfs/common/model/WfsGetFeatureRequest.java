/*
 * Typed view over a data object of SchemaTypes.lockFeatureType, built on WfsRequestBase, carrying
 * a maximum feature count, a result type, a type name and a list of filter elements. The getters
 * for the count and the result type fill in defaults when nothing is stored, so callers get a
 * value even on a fresh object.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

/**
 * <p>Internal use only.</p>
 */
public class WfsGetFeatureRequest extends WfsRequestBase {

  /**
   * Positions 0 to 3 of lockFeatureType's declared properties; the handles come from that type
   * even when another type is passed to the constructor.
   */
  TLcdDataProperty maxFeatures = SchemaTypes.lockFeatureType.getDeclaredProperties().get(0);
  TLcdDataProperty resultType = SchemaTypes.lockFeatureType.getDeclaredProperties().get(1);
  TLcdDataProperty typeName = SchemaTypes.lockFeatureType.getDeclaredProperties().get(2);
  TLcdDataProperty filters = SchemaTypes.lockFeatureType.getDeclaredProperties().get(3);

  public WfsGetFeatureRequest() {
    this(SchemaTypes.lockFeatureType);
  }

  public WfsGetFeatureRequest(TLcdDataType aDataType) {
    super(aDataType);
  }

  public long getMaxFeatures() {
    Long value = (Long) getValue(maxFeatures);
    if (value == null) {
      // With no stored value this yields 300, parsed from the literal on each call; an explicit
      // setMaxFeatures(0) is stored and returned as 0.
      return TLcdXMLBuiltInDatatypeConverter.parseLong("300");
    }
    return value;
  }

  public void setMaxFeatures(long maxFeatures) {
    setValue(this.maxFeatures, maxFeatures);
  }

  public ResultType getResultType() {
    ResultType value = (ResultType) getValue(resultType);
    if (value == null) {
      // The default is ResultType.ALL, found by fromValue matching the text "ALL".
      return ResultType.fromValue("ALL");
    }
    return value;
  }

  public void setResultType(ResultType resultType) {
    setValue(this.resultType, resultType);
  }

  public String getTypeName() {
    return (String) getValue(typeName);
  }

  public void setTypeName(String typeName) {
    setValue(this.typeName, typeName);
  }

  /**
   * Unchecked cast; with no setter, this list comes only from the data object.
   */
  public java.util.List<com.luciad.internal.ogc.filter.model.FilterElement> getFilters() {
    return (java.util.List<com.luciad.internal.ogc.filter.model.FilterElement>) getValue(filters);
  }

}
