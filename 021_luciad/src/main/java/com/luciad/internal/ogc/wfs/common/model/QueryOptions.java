/*
 * Typed accessors for a feature query request backed by getFeatureType. Eight handles are bound by
 * position to its declared properties. Each getter casts the stored value, and scope, filter, page
 * size, result mode and offset fall back to fixed defaults when unset. PagedQueryOptions extends
 * this class and inherits these handles unchanged.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class QueryOptions extends WfsRequestBase {

  /**
   * Indices 0 to 7 must follow getFeatureType's declaration order; subclasses passing a different
   * type still read through these handles.
   */
  TLcdDataProperty count = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getFeatureType.getDeclaredProperties().get(0);
  TLcdDataProperty version2 = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getFeatureType.getDeclaredProperties().get(1);
  TLcdDataProperty sortScope = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getFeatureType.getDeclaredProperties().get(2);
  TLcdDataProperty filter = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getFeatureType.getDeclaredProperties().get(3);
  TLcdDataProperty pageSize = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getFeatureType.getDeclaredProperties().get(4);
  TLcdDataProperty resultMode = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getFeatureType.getDeclaredProperties().get(5);
  TLcdDataProperty offset = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getFeatureType.getDeclaredProperties().get(6);
  TLcdDataProperty predicates = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getFeatureType.getDeclaredProperties().get(7);

  public QueryOptions() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getFeatureType);
  }

  public QueryOptions(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns null when unset, since no default is supplied.
   */
  public Long getCount() {
    return (Long) getValue(count);
  }

  public void setCount(Long aPositiveInteger) {
    setValue(count, aPositiveInteger);
  }

  public String getVersion2() {
    return (String) getValue(version2);
  }

  public void setVersion2(String aStringOrRefType) {
    setValue(version2, aStringOrRefType);
  }

  public ResolveScope getSortScope() {
    ResolveScope v = (ResolveScope) getValue(sortScope);
    return v == null ? ResolveScope.fromValue("none") : v;
  }

  public void setSortScope(ResolveScope aResolveScopeType) {
    setValue(sortScope, aResolveScopeType);
  }

  /**
   * Unset reads as the String "*", so the result may be a String rather than an expression object.
   */
  public Object getFilter() {
    Object v = getValue(filter);
    return v == null ? "*" : v;
  }

  public void setFilter(Object anExpression) {
    setValue(filter, anExpression);
  }

  /**
   * Unset reads as 300; setPageSize(25) makes this return 25.
   */
  public long getPageSize() {
    Long v = (Long) getValue(pageSize);
    return v == null ? com.luciad.format.xml.bind.schema.XmlNumbers.parseLong("300") : v;
  }

  public void setPageSize(long aNonNegativeInteger) {
    setValue(pageSize, aNonNegativeInteger);
  }

  public ResultType2 getResultMode() {
    ResultType2 v = (ResultType2) getValue(resultMode);
    return v == null ? ResultType2.fromValue("results") : v;
  }

  public void setResultMode(ResultType2 aResultType2) {
    setValue(resultMode, aResultType2);
  }

  /**
   * Unset reads as 0, the first result.
   */
  public long getOffset() {
    Long v = (Long) getValue(offset);
    return v == null ? com.luciad.format.xml.bind.schema.XmlNumbers.parseLong("0") : v;
  }

  public void setOffset(long aNonNegativeInteger) {
    setValue(offset, aNonNegativeInteger);
  }

  /**
   * There is no setter, so the predicate list is reached only through this getter; the cast is
   * unchecked.
   */
  @SuppressWarnings("unchecked")
  public List<com.luciad.internal.ogc.filter.model.FilterElement> getPredicates() {
    return (List<com.luciad.internal.ogc.filter.model.FilterElement>) getValue(predicates);
  }
}
