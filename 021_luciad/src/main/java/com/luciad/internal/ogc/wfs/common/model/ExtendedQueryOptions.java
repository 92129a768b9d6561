/*
 * Typed accessors over a WFS request data object whose default schema type is
 * getPropertyValueType. Ten property handles are taken by position from that type's declared
 * properties when each instance is built. Every getter or setter passes its handle to the
 * inherited getValue or setValue. Several getters return a fixed default when nothing is stored,
 * without writing it back, so a value read here may not be one that was set.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class ExtendedQueryOptions extends WfsRequestBase {

  /**
   * Handles are fetched by index 0 to 9, so the field order must match the declaration order in
   * getPropertyValueType; reordering that schema rebinds these accessors. They come from that
   * fixed type even when another type is passed to the constructor.
   */
  TLcdDataProperty count = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getPropertyValueType.getDeclaredProperties().get(0);
  TLcdDataProperty version4 = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getPropertyValueType.getDeclaredProperties().get(1);
  TLcdDataProperty sortScope = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getPropertyValueType.getDeclaredProperties().get(2);
  TLcdDataProperty filter = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getPropertyValueType.getDeclaredProperties().get(3);
  TLcdDataProperty typeNames = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getPropertyValueType.getDeclaredProperties().get(4);
  TLcdDataProperty pageSize = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getPropertyValueType.getDeclaredProperties().get(5);
  TLcdDataProperty resultMode = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getPropertyValueType.getDeclaredProperties()
      .get(6);
  TLcdDataProperty offset = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getPropertyValueType.getDeclaredProperties().get(7);
  TLcdDataProperty outputFormat2 = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getPropertyValueType.getDeclaredProperties()
      .get(8);
  TLcdDataProperty filterExpression = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getPropertyValueType.getDeclaredProperties()
      .get(9);

  public ExtendedQueryOptions() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getPropertyValueType);
  }

  public ExtendedQueryOptions(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns null when no count is stored; unlike pageSize there is no default.
   */
  public Long getCount() {
    return (Long) getValue(count);
  }

  public void setCount(Long aPositiveInteger) {
    setValue(count, aPositiveInteger);
  }

  public String getVersion4() {
    return (String) getValue(version4);
  }

  public void setVersion4(String aStringOrRefType) {
    setValue(version4, aStringOrRefType);
  }

  /**
   * An unset scope reads as the constant looked up by the text "none", and that lookup runs on
   * each such call.
   */
  public ResolveScope getSortScope() {
    ResolveScope v = (ResolveScope) getValue(sortScope);
    return v == null ? ResolveScope.fromValue("none") : v;
  }

  public void setSortScope(ResolveScope aResolveScopeType) {
    setValue(sortScope, aResolveScopeType);
  }

  /**
   * An unset filter reads as the String "*", so callers must accept a String as well as any
   * expression object that was stored.
   */
  public Object getFilter() {
    Object v = getValue(filter);
    return v == null ? "*" : v;
  }

  public void setFilter(Object anExpression) {
    setValue(filter, anExpression);
  }

  public String getTypeNames() {
    return (String) getValue(typeNames);
  }

  public void setTypeNames(String aTypeSpecsType) {
    setValue(typeNames, aTypeSpecsType);
  }

  /**
   * Unset reads as 300, parsed from text on each call; a stored Long is unboxed, so
   * setPageSize(50) followed by getPageSize() gives 50.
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
   * Unset reads as 0, so a fresh object starts at the first result; after setOffset(20) this
   * returns 20.
   */
  public long getOffset() {
    Long v = (Long) getValue(offset);
    return v == null ? com.luciad.format.xml.bind.schema.XmlNumbers.parseLong("0") : v;
  }

  public void setOffset(long aNonNegativeInteger) {
    setValue(offset, aNonNegativeInteger);
  }

  public String getOutputFormat2() {
    return (String) getValue(outputFormat2);
  }

  public void setOutputFormat2(String aOutputFormatType) {
    setValue(outputFormat2, aOutputFormatType);
  }

  public com.luciad.internal.ogc.filter.model.FilterElement getFilterExpression() {
    return (com.luciad.internal.ogc.filter.model.FilterElement) getValue(filterExpression);
  }

  public void setFilterExpression(com.luciad.internal.ogc.filter.model.FilterElement anExpressionType) {
    setValue(filterExpression, anExpressionType);
  }

}
