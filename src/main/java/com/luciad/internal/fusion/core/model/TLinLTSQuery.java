package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.model.TLcdOGCSortBy;

import java.util.List;

/**
 * <p>Java class for TLinLTSQuery complex type.
 *
 */
public class TLinLTSQuery
    extends TLinLTSRequest {

  /**
   * Binds to the query request type, whose single declared property holds the nested Query.
   */
  public TLinLTSQuery() {
    this(TLinLTSDataTypes.Query);
  }

  public TLinLTSQuery(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the query property.
   *
   * @return possible object is
   * {@link Query }
   */
  public Query getQuery() {
    // Returns null until a nested Query has been set.
    return (Query) getValue(QUERY_PROPERTY);
  }

  /**
   * Sets the value of the query property.
   *
   * @param aValue allowed object is
   *               {@link Query }
   */
  public void setQuery(Query aValue) {
    setValue(QUERY_PROPERTY, aValue);
  }

  /**
   * The data property representing the {@link Query query} property.
   */
  public static final TLcdDataProperty QUERY_PROPERTY = TLinLTSDataTypes.Query.getDeclaredProperties().get(0);

  /**
   * <p>Java class for Query complex type.
   *
   */
  public static class Query
      extends TLcdDataObject {

    /**
     * Binds to the nested query type, which declares range length, range offset, type name, filter
     * and sort order at indexes 0 to 4.
     */
    public Query() {
      this(TLinLTSDataTypes.Query_Query);
    }

    public Query(TLcdDataType aType) {
      super(aType);
    }

    /**
     * Gets the value of the rangeLength property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getRangeLength() {
      // Null means no length limit was given; there is no default, unlike the offset.
      return (Integer) getValue(RANGE_LENGTH_PROPERTY);
    }

    /**
     * Sets the value of the rangeLength property.
     *
     * @param aValue allowed object is
     *               {@link Integer }
     */
    public void setRangeLength(Integer aValue) {
      setValue(RANGE_LENGTH_PROPERTY, aValue);
    }

    /**
     * Gets the value of the rangeOffset property, 0 when unset.
     *
     * @return the range offset
     */
    public int getRangeOffset() {
      // An unset offset reads as 0, so paging starts at the first result; the value itself stays
      // unset.
      Integer result = (Integer) getValue(RANGE_OFFSET_PROPERTY);
      return result == null ? TLcdXMLBuiltInDatatypeConverter.parseInt("0") : result;
    }

    /**
     * Sets the value of the rangeOffset property.
     *
     * @param aValue the range offset
     */
    public void setRangeOffset(int aValue) {
      // The int is boxed when stored; any value, negative ones included, is stored as given.
      setValue(RANGE_OFFSET_PROPERTY, aValue);
    }

    /**
     * Gets the value of the typeName property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present. For example, to add a new item.
     *
     * <pre>
     *    getTypeName().add(newItem);
     * </pre>
     *
     *
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getTypeName() {
      // Unchecked cast; the list is live, so callers may add type names to it directly.
      return (List<String>) getValue(TYPE_NAME_PROPERTY);
    }

    /**
     * Sets the value of the typeName property.
     *
     * @param aValue allowed object is a
     *               {@link List } of {@link String }
     */
    public void setTypeName(List<String> aValue) {
      // Replaces the whole type name list rather than merging into it.
      setValue(TYPE_NAME_PROPERTY, aValue);
    }

    /**
     * Gets the value of the filter property.
     *
     * @return possible object is
     * {@link TLcdOGCFilter }
     */
    public TLcdOGCFilter getFilter() {
      // Null means no filter is set.
      return (TLcdOGCFilter) getValue(FILTER_PROPERTY);
    }

    /**
     * Sets the value of the filter property.
     *
     * @param aValue allowed object is
     *               {@link TLcdOGCFilter }
     */
    public void setFilter(TLcdOGCFilter aValue) {
      setValue(FILTER_PROPERTY, aValue);
    }

    /**
     * Gets the value of the sortBy property.
     *
     * @return possible object is
     * {@link TLcdOGCSortBy }
     */
    public TLcdOGCSortBy getSortBy() {
      // Null means no sort order is set.
      return (TLcdOGCSortBy) getValue(SORT_BY_PROPERTY);
    }

    /**
     * Sets the value of the sortBy property.
     *
     * @param aValue allowed object is
     *               {@link TLcdOGCSortBy }
     */
    public void setSortBy(TLcdOGCSortBy aValue) {
      setValue(SORT_BY_PROPERTY, aValue);
    }

    /**
     * The data property representing the {@link Integer rangeLength} property.
     */
    public static final TLcdDataProperty RANGE_LENGTH_PROPERTY = TLinLTSDataTypes.Query_Query.getDeclaredProperties().get(0);
    /**
     * The data property representing the {@link Integer rangeOffset} property.
     */
    public static final TLcdDataProperty RANGE_OFFSET_PROPERTY = TLinLTSDataTypes.Query_Query.getDeclaredProperties().get(1);
    /**
     * The data property representing the {@link String typeName} property.
     */
    public static final TLcdDataProperty TYPE_NAME_PROPERTY = TLinLTSDataTypes.Query_Query.getDeclaredProperties().get(2);
    /**
     * The data property representing the {@link TLcdOGCFilter filter} property.
     */
    public static final TLcdDataProperty FILTER_PROPERTY = TLinLTSDataTypes.Query_Query.getDeclaredProperties().get(3);
    /**
     * The data property representing the {@link TLcdOGCSortBy sortBy} property.
     */
    public static final TLcdDataProperty SORT_BY_PROPERTY = TLinLTSDataTypes.Query_Query.getDeclaredProperties().get(4);
  }

}
