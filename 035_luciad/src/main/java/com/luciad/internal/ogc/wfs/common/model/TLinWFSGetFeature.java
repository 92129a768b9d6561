/*
 * Models a GetFeature request on top of TLinWFSBaseRequest. Several getters substitute a default
 * when a property is unset but never store it, so the data object still shows the property as
 * absent while callers see the default.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.internal.ogc.filter.model.TLinOGCAbstractQueryExpression;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

public class TLinWFSGetFeature
    extends TLinWFSBaseRequest
{
  /**
   * Handles 0 to 7 follow the property order that GetFeatureType declares; reordering that
   * declaration would make each accessor read a different property.
   */
  TLcdDataProperty COUNT_PROPERTY = SuperWFSDataTypes.GetFeatureType.getDeclaredProperties().get(0);
  TLcdDataProperty OUTPUT_FORMAT_PROPERTY = SuperWFSDataTypes.GetFeatureType.getDeclaredProperties().get(1);
  TLcdDataProperty RESOLVE_PROPERTY = SuperWFSDataTypes.GetFeatureType.getDeclaredProperties().get(2);
  TLcdDataProperty RESOLVE_DEPTH_PROPERTY = SuperWFSDataTypes.GetFeatureType.getDeclaredProperties().get(3);
  TLcdDataProperty RESOLVE_TIMEOUT_PROPERTY = SuperWFSDataTypes.GetFeatureType.getDeclaredProperties().get(4);
  TLcdDataProperty RESULT_TYPE_PROPERTY = SuperWFSDataTypes.GetFeatureType.getDeclaredProperties().get(5);
  TLcdDataProperty START_INDEX_PROPERTY = SuperWFSDataTypes.GetFeatureType.getDeclaredProperties().get(6);
  TLcdDataProperty ABSTRACT_QUERY_EXPRESSION_PROPERTY = SuperWFSDataTypes.GetFeatureType.getDeclaredProperties().get(7);

  public TLinWFSGetFeature() {
    this(SuperWFSDataTypes.GetFeatureType);
  }

  public TLinWFSGetFeature(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Unlike start index, count has no default and is exposed as a nullable Long, so null means no
   * count was set.
   */
  public Long getCount() {
    return (Long) getValue(COUNT_PROPERTY);
  }

  public void setCount(Long aValue) {
    setValue(COUNT_PROPERTY, aValue);
  }

  public String getOutputFormat() {
    return (String) getValue(OUTPUT_FORMAT_PROPERTY);
  }

  public void setOutputFormat(String aValue) {
    setValue(OUTPUT_FORMAT_PROPERTY, aValue);
  }

  /**
   * When the property is unset, the enum is resolved from the literal "none" on every call instead
   * of returning null.
   */
  public ELinWFSResolveValue getResolve() {
    ELinWFSResolveValue result = (ELinWFSResolveValue) getValue(RESOLVE_PROPERTY);
    if(result == null) {
      return ELinWFSResolveValue.fromValue("none");
    } else {
      return result;
    }
  }

  public void setResolve(ELinWFSResolveValue aValue) {
    setValue(RESOLVE_PROPERTY, aValue);
  }

  /**
   * Returns the string "*" when unset, otherwise the stored value, so the result may be a String
   * or any object that was set.
   */
  public Object getResolveDepth() {
    Object result = getValue(RESOLVE_DEPTH_PROPERTY);
    if(result == null) {
      return "*";
    } else {
      return result;
    }
  }

  public void setResolveDepth(Object aValue) {
    setValue(RESOLVE_DEPTH_PROPERTY, aValue);
  }

  /**
   * Defaults to 300, parsed from text by the XML converter; a stored value is unboxed from Long.
   */
  public long getResolveTimeout() {
    Long result = (Long) getValue(RESOLVE_TIMEOUT_PROPERTY);
    if(result == null) {
      return TLcdXMLBuiltInDatatypeConverter.parseLong("300");
    } else {
      return result;
    }
  }

  public void setResolveTimeout(long aValue) {
    setValue(RESOLVE_TIMEOUT_PROPERTY, aValue);
  }

  /**
   * Falls back to the value parsed from "results" when no result type is stored.
   */
  public ELinWFSResultType getResultType() {
    ELinWFSResultType result = (ELinWFSResultType) getValue(RESULT_TYPE_PROPERTY);
    if(result == null) {
      return ELinWFSResultType.fromValue("results");
    } else {
      return result;
    }
  }

  public void setResultType(ELinWFSResultType aValue) {
    setValue(RESULT_TYPE_PROPERTY, aValue);
  }

  /**
   * An unset start index reads as 0; setStartIndex(10) followed by this call yields 10.
   */
  public long getStartIndex() {
    Long result = (Long) getValue(START_INDEX_PROPERTY);
    if(result == null) {
      return TLcdXMLBuiltInDatatypeConverter.parseLong("0");
    } else {
      return result;
    }
  }

  public void setStartIndex(long aValue) {
    setValue(START_INDEX_PROPERTY, aValue);
  }

  public List<TLinOGCAbstractQueryExpression> getAbstractQueryExpression() {
    return (List<TLinOGCAbstractQueryExpression>) getValue(ABSTRACT_QUERY_EXPRESSION_PROPERTY);
  }

}
