/*
 * Builds a query request whose only declared property holds a nested Query data object. That
 * object carries an optional result range (length and offset), a list of type names, an OGC filter
 * and an OGC sort-by. Callers set up the Query and then attach it with setQuery; the outer object
 * only stores the reference.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.model.TLcdOGCSortBy;

import java.util.List;

public class TLinLTSQuery extends TLinLTSRequest {

  public static final TLcdDataProperty QUERY_PROPERTY = TLinLTSDataTypes.Query.getDeclaredProperties().get(0);

  public TLinLTSQuery() {
    this(TLinLTSDataTypes.Query);
  }

  public TLinLTSQuery(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the nested query as stored, with no default object created when none is set.
   */
  public Query getQuery() {
    return (Query) getValue(QUERY_PROPERTY);
  }

  public void setQuery(Query aValue) {
    setValue(QUERY_PROPERTY, aValue);
  }

  /**
   * Nested data object of the Query_Query type; its five properties map to declared indices 0 to 4
   * in the order range length, range offset, type name, filter, sort-by.
   */
  public static class Query extends TLcdDataObject {

    public static final TLcdDataProperty RANGE_LENGTH_PROPERTY = TLinLTSDataTypes.Query_Query.getDeclaredProperties().get(0);
    public static final TLcdDataProperty RANGE_OFFSET_PROPERTY = TLinLTSDataTypes.Query_Query.getDeclaredProperties().get(1);
    public static final TLcdDataProperty TYPE_NAME_PROPERTY = TLinLTSDataTypes.Query_Query.getDeclaredProperties().get(2);
    public static final TLcdDataProperty FILTER_PROPERTY = TLinLTSDataTypes.Query_Query.getDeclaredProperties().get(3);
    public static final TLcdDataProperty SORT_BY_PROPERTY = TLinLTSDataTypes.Query_Query.getDeclaredProperties().get(4);

    public Query() {
      this(TLinLTSDataTypes.Query_Query);
    }

    public Query(TLcdDataType aType) {
      super(aType);
    }

    /**
     * Stays nullable, unlike the offset, so null means no length was set.
     */
    public Integer getRangeLength() {
      return (Integer) getValue(RANGE_LENGTH_PROPERTY);
    }

    public void setRangeLength(Integer aValue) {
      setValue(RANGE_LENGTH_PROPERTY, aValue);
    }

    /**
     * An unset offset reads as 0, which parseInt("0") yields on each call, so an unset offset and
     * an explicit 0 cannot be told apart.
     */
    public int getRangeOffset() {
      Integer result = (Integer) getValue(RANGE_OFFSET_PROPERTY);
      if (result == null) {
        return TLcdXMLBuiltInDatatypeConverter.parseInt("0");
      }
      return result;
    }

    /**
     * The int is autoboxed, so this setter cannot clear the property back to unset.
     */
    public void setRangeOffset(int aValue) {
      setValue(RANGE_OFFSET_PROPERTY, aValue);
    }

    /**
     * The unchecked cast checks no element type.
     */
    public List<String> getTypeName() {
      return (List<String>) getValue(TYPE_NAME_PROPERTY);
    }

    public void setTypeName(List<String> aValue) {
      setValue(TYPE_NAME_PROPERTY, aValue);
    }

    public TLcdOGCFilter getFilter() {
      return (TLcdOGCFilter) getValue(FILTER_PROPERTY);
    }

    public void setFilter(TLcdOGCFilter aValue) {
      setValue(FILTER_PROPERTY, aValue);
    }

    public TLcdOGCSortBy getSortBy() {
      return (TLcdOGCSortBy) getValue(SORT_BY_PROPERTY);
    }

    public void setSortBy(TLcdOGCSortBy aValue) {
      setValue(SORT_BY_PROPERTY, aValue);
    }

  }

}
