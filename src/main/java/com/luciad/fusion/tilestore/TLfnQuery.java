package com.luciad.fusion.tilestore;

import com.luciad.format.xml.ILcdXMLPrefixMap;
import com.luciad.format.xml.TLcdXMLPrefixMap;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.TLcdOGCBBoxOperator;
import com.luciad.ogc.filter.model.TLcdOGCBinaryComparisonOperator;
import com.luciad.ogc.filter.model.TLcdOGCBinaryLogicOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.model.TLcdOGCLiteral;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.ogc.filter.model.TLcdOGCSortBy;
import com.luciad.ogc.filter.model.TLcdOGCSortProperty;
import com.luciad.ogc.filter.model.TLcdOGCXPath;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a query
 * that includes a filter expression,
 * a sort expression, and paging information.
 */
public final class TLfnQuery {

  /**
   * The query holds whatever the builder passed in; nothing here copies or checks these values, so
   * null filter and sort mean "none".
   */
  private final TLcdOGCFilter filter;
  private final TLcdOGCSortBy sortBy;
  private final ELfnResourceType[] resourceTypes;
  private final int rangeOffset;
  private final int rangeLength;

  /**
   * Only the builders call this, so every query carries the filter that buildFilter() produced at
   * build time.
   */
  private TLfnQuery(ELfnResourceType[] resourceTypes, TLcdOGCFilter filter, TLcdOGCSortBy sortBy, int rangeOffset, int rangeLength) {
    this.resourceTypes = resourceTypes;
    this.filter = filter;
    this.sortBy = sortBy;
    this.rangeOffset = rangeOffset;
    this.rangeLength = rangeLength;
  }

  /**
   * Returns the filter of this query.
   * May be {@code null}, in which case no filter should be used.
   * @return the filter of this query, may be {@code null}.
   */
  public TLcdOGCFilter getFilter() {
    return filter;
  }

  /**
   * Returns the sort-by clause of this query.
   * May be {@code null}, in which case no clause should be used.
   * @return the sort-by clause of this query, may be {@code null}.
   */
  public TLcdOGCSortBy getSortBy() {
    return sortBy;
  }

  /**
   * Returns the resource types to return.
   * @return the resource types to return.
   */
  public ELfnResourceType[] getResourceTypes() {
    // Returns the stored array itself, so a caller that changes it changes this query; it is null
    // when the builder never set types.
    return resourceTypes;
  }

  /**
   * Returns the start index in the total result.
   * @return the start index in the total result.
   */
  public int getRangeOffset() {
    return rangeOffset;
  }

  /**
   * Returns the number of results in the range.
   * <p>
   *   A value of -1 indicates that the range length is not specified.
   * </p>
   * @return the number of results in the range.
   */
  public int getRangeLength() {
    return rangeLength;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static BasicBuilder newBasicBuilder() {
    return new BasicBuilder();
  }

  /**
   * B is the concrete builder type, so the chained setters return that subclass and its own
   * methods stay reachable without a cast.
   */
  public static abstract class AbstractBuilder<B extends AbstractBuilder> {

    private TLcdOGCSortBy sortBy = null;
    private ELfnResourceType[] resourceTypes = null;

    /**
     * Offset 0 and length -1 are the defaults, meaning "from the start, length not specified",
     * when the caller sets neither.
     */
    private int rangeOffset = 0;
    // -1 means 'not specified'
    private int rangeLength = -1;

    AbstractBuilder() {
    }

    public B sortBy(TLcdOGCSortBy sortBy) {
      this.sortBy = sortBy;
      // The unchecked cast holds because each subclass binds B to itself, as Builder and
      // BasicBuilder do.
      return (B) this;
    }

    public B setSortBy(TLcdOGCSortBy sortBy) {
      return sortBy(sortBy);
    }

    /**
     * The array is copied, so later changes to the caller's array do not reach the builder; null
     * clears the types back to the default.
     */
    public B resourceTypes(ELfnResourceType... resourceTypes) {
      if (resourceTypes != null) {
        this.resourceTypes = new ELfnResourceType[resourceTypes.length];
        System.arraycopy(resourceTypes, 0, this.resourceTypes, 0, resourceTypes.length);
      } else {
        this.resourceTypes = null;
      }
      return (B) this;
    }

    public B setResourceTypes(ELfnResourceType... resourceTypes) {
      return resourceTypes(resourceTypes);
    }

    /**
     * No range check is done; negative or out-of-range values are passed through to the query
     * unchanged.
     */
    public B rangeOffset(int rangeOffset) {
      this.rangeOffset = rangeOffset;
      return (B) this;
    }

    public B setRangeOffset(int rangeOffset) {
      return rangeOffset(rangeOffset);
    }

    public B rangeLength(int rangeLength) {
      this.rangeLength = rangeLength;
      return (B) this;
    }

    public B setRangeLength(int rangeLength) {
      return rangeLength(rangeLength);
    }

    /**
     * Calling build() again after more setters gives a new query; earlier queries keep the values
     * they were built with.
     */
    public TLfnQuery build() {
      TLcdOGCFilter filter = buildFilter();
      return new TLfnQuery(
          resourceTypes,
          filter,
          sortBy,
          rangeOffset,
          rangeLength
      );
    }

    abstract TLcdOGCFilter buildFilter();

  }

  public static class Builder extends AbstractBuilder<Builder> {

    private TLcdOGCFilter filter = null;

    private Builder() {
      super();
    }

    public Builder filter(TLcdOGCFilter filter) {
      this.filter = filter;
      return this;
    }

    public Builder setFilter(TLcdOGCFilter filter) {
      return filter(filter);
    }

    @Override
    TLcdOGCFilter buildFilter() {
      return filter;
    }

  }

  /**
   * Collects conditions one by one; at build time all of them are combined with AND, and each
   * "Any" group is an OR subtree inside that AND.
   */
  public static class BasicBuilder extends AbstractBuilder<BasicBuilder> {

    /**
     * Stays null until the first condition is added, so a builder with no conditions builds a
     * query with a null filter.
     */
    private List<ILcdOGCCondition> conditions = null;

    private BasicBuilder() {
      super();
    }

    /**
     * Convenience method for {@link #andFilterAllEqual(TLcdPair[])}.
     * @param property the property of this condition.
     * @param value the value of this condition.
     * @return this {@code BasicBuilder} instance, for method chaining.
     */
    public BasicBuilder andFilterEquals(Property property, Object value) {
      // The raw pair keeps any value type, so the value is wrapped as a literal whatever its
      // class.
      andFilterAllEqual(new TLcdPair(property, value));
      return this;
    }

    /**
     * Adds one or more property-equals-value conditions to the filter. The conditions are {@code AND}-ed.
     * @param propertyValuePairs all specification of the property-equals-value conditions.
     * @return this {@code BasicBuilder} instance, for method chaining.
     */
    public BasicBuilder andFilterAllEqual(TLcdPair<Property, ?>... propertyValuePairs) {
      for (TLcdPair<Property, ?> propertyValuePair : propertyValuePairs) {
        addCondition(equalCondition(propertyValuePair));
      }

      return this;
    }

    /**
     * Adds one or more property-equals-value conditions to the filter. The conditions are {@code OR}-ed.
     * @param propertyValuePairs all specification of the property-equals-value conditions.
     * @return this {@code BasicBuilder} instance, for method chaining.
     */
    public BasicBuilder andFilterAnyEqual(TLcdPair<Property, ?>... propertyValuePairs) {
      // With zero pairs nothing is added, so an empty call leaves the filter as it was rather than
      // adding an empty OR.
      List<ILcdOGCCondition> conditions = new ArrayList<>(propertyValuePairs.length);
      for (TLcdPair<Property, ?> propertyValuePair : propertyValuePairs) {
        conditions.add(equalCondition(propertyValuePair));
      }
      if (!conditions.isEmpty()) {
        // Type 2 combines with OR, while buildFilter uses 1 for AND; one pair yields just its own
        // comparison without an operator.
        addCondition(combineConditions(2, conditions, 0, conditions.size()));
      }
      return this;
    }

    /**
     * Convenience method for {@link #andFilterAllDoNotEqual(TLcdPair[])}.
     * @param property the property of this condition.
     * @param value the value of this condition.
     * @return this {@code BasicBuilder} instance, for method chaining.
     */
    public BasicBuilder andFilterDoesNotEqual(Property property, Object value) {
      andFilterAllDoNotEqual(new TLcdPair(property, value));
      return this;
    }

    /**
     * Adds one or more property-does-not-equal-value to the filter. The conditions are {@code AND}-ed.
     * @param propertyValuePairs all specification of the property-does-not-equal-value conditions.
     * @return this {@code BasicBuilder} instance, for method chaining.
     */
    public BasicBuilder andFilterAllDoNotEqual(TLcdPair<Property, ?>... propertyValuePairs) {
      for (TLcdPair<Property, ?> propertyValuePair : propertyValuePairs) {
        addCondition(doesNotEqualCondition(propertyValuePair));
      }
      return this;
    }

    /**
     * Adds one or more property-does-not-equal-value to the filter. The conditions are {@code OR}-ed.
     * @param propertyValuePairs all specification of the property-does-not-equal-value conditions.
     * @return this {@code BasicBuilder} instance, for method chaining.
     */
    public BasicBuilder andFilterAnyDoNotEqual(TLcdPair<Property, ?>... propertyValuePairs) {
      List<ILcdOGCCondition> conditions = new ArrayList<>(propertyValuePairs.length);
      for (TLcdPair<Property, ?> propertyValuePair : propertyValuePairs) {
        conditions.add(doesNotEqualCondition(propertyValuePair));
      }
      if (!conditions.isEmpty()) {
        addCondition(combineConditions(2, conditions, 0, conditions.size()));
      }
      return this;
    }

    /**
     * Adds an overlaps-bounds condition to the filter.
     * @param bounds the bounds of this condition, in the units of the given geo reference.
     * @param geoReference the geo reference of this condition.
     * @return this {@code BasicBuilder} instance, for method chaining.
     */
    public BasicBuilder andFilterOverlaps(ILcdBounds bounds, ILcdGeoReference geoReference) {
      // This always tests the generic bounding-box path, which matches a BoundingBox element at
      // any depth.
      addCondition(new TLcdOGCBBoxOperator(
          new TLcdOGCPropertyName(Property.ASSET_OR_COVERAGE_boundingBox.getXPath()),
          bounds,
          geoReference
      ));
      return this;
    }

    // Combines the conditions into a balanced tree of binary logic operators of the given type
    private ILcdOGCCondition combineConditions(int type, List<ILcdOGCCondition> conditions, int offset, int length) {
      if (length == 1) {
        return conditions.get(offset);
      }
      int halfLength = length / 2;
      return new TLcdOGCBinaryLogicOperator(
          type,
          combineConditions(type, conditions, offset, halfLength),
          combineConditions(type, conditions, offset + halfLength, length - halfLength)
      );
    }

    private TLcdOGCBinaryComparisonOperator doesNotEqualCondition(TLcdPair<Property, ?> propertyValuePair) {
      // Operator code 2 is used for "does not equal" and 1 for "equals"; the codes go as they are
      // to TLcdOGCBinaryComparisonOperator.
      return comparisonOf(propertyValuePair, 2);
    }

    private TLcdOGCBinaryComparisonOperator equalCondition(TLcdPair<Property, ?> propertyValuePair) {
      return comparisonOf(propertyValuePair, 1);
    }

    private TLcdOGCBinaryComparisonOperator comparisonOf(TLcdPair<Property, ?> propertyValuePair, int equal) {
      return new TLcdOGCBinaryComparisonOperator(
          equal,
          new TLcdOGCPropertyName(propertyValuePair.getKey().getXPath()),
          new TLcdOGCLiteral(propertyValuePair.getValue())
      );
    }

    private void addCondition(ILcdOGCCondition ogcCondition) {
      if (conditions == null) {
        conditions = new ArrayList<>();
      }
      conditions.add(ogcCondition);
    }

    /**
     * Adds the sort-by clause to the query.
     * @param properties the properties to sort by.
     * @return this {@code BasicBuilder} instance, for method chaining.
     */
    public BasicBuilder sortBy(Property... properties) {
      // Every property sorts with order code 1, and the order in the array sets the sort priority;
      // this replaces any sort-by set before.
      TLcdOGCSortBy sortBy = new TLcdOGCSortBy();
      for (Property property : properties) {
        sortBy.addSortProperty(new TLcdOGCSortProperty(new TLcdOGCPropertyName(property.getXPath()), 1));
      }
      sortBy(sortBy);
      return this;
    }

    public BasicBuilder setSortBy(Property... properties) {
      return sortBy(properties);
    }

    @Override
    TLcdOGCFilter buildFilter() {
      TLcdOGCFilter filter;
      if (conditions == null) {
        filter = null;
      } else {
        // Type 1 combines the top-level conditions with AND; a single condition is used without an
        // operator.
        ILcdOGCCondition condition = combineConditions(1, conditions, 0, conditions.size());
        filter = new TLcdOGCFilter(condition);
      }
      return filter;
    }

  }

  /**
   * Class the simplifies the querying of metadata
   * by providing some often used property predefinitions.
   */
  public final static class Property {
    /**
     * The prefixes must be registered before the Property constants below are built, which the
     * static block does because it comes first in the class.
     */
    private static final ILcdXMLPrefixMap prefixMap = new TLcdXMLPrefixMap();

    static {
      prefixMap.addPrefix("http://www.luciad.com/lts/1.1.1", "lts");
      prefixMap.addPrefix("http://www.w3.org/1999/xlink", "xlink");
    }

    public static final Property RESOURCE_id = new Property("@id", prefixMap);
    public static final Property RESOURCE_name = new Property("lts:Name", prefixMap);
    public static final Property RESOURCE_abstract = new Property("lts:Abstract", prefixMap);
    public static final Property RESOURCE_updateSequence = new Property("@updateSequence", prefixMap);

    /**
     * Starts with "//", so it matches a Location at any depth, unlike the raster and vector forms,
     * which name their part element.
     */
    public static final Property ASSET_location = new Property("//lts:Location/@xlink:href", prefixMap);
    public static final Property ASSET_boundingBox = new Property("//lts:BoundingBox", prefixMap);

    public static final Property RASTER_ASSET_location = new Property("lts:RasterAssetPart/lts:Location/@xlink:href", prefixMap);
    public static final Property RASTER_ASSET_boundingBox = new Property("lts:RasterAssetPart/lts:BoundingBox", prefixMap);
    public static final Property RASTER_ASSET_pixelDensity = new Property("lts:RasterAssetPart/lts:PixelDensity", prefixMap);
    public static final Property RASTER_ASSET_PART_resolutionX = new Property("lts:RasterAssetPart/lts:Resolution/@x", prefixMap);
    public static final Property RASTER_ASSET_PART_resolutionY = new Property("lts:RasterAssetPart/lts:Resolution/@y", prefixMap);
    public static final Property RASTER_ASSET_parameter_id = new Property("lts:RasterAssetPart/lts:Parameter/lts:Id", prefixMap);
    public static final Property RASTER_ASSET_parameter_name = new Property("lts:RasterAssetPart/lts:Parameter/lts:Name", prefixMap);

    public static final Property VECTOR_ASSET_location = new Property("lts:VectorAssetPart/lts:Location/@xlink:href", prefixMap);
    public static final Property VECTOR_ASSET_boundingBox = new Property("lts:VectorAssetPart/lts:BoundingBox", prefixMap);
    public static final Property VECTOR_ASSET_scaleDenominator = new Property("lts:VectorAssetPart/lts:ScaleDenominator", prefixMap);

    public static final Property COVERAGE_level0RowCount = new Property("lts:Level0RowCount", prefixMap);
    public static final Property COVERAGE_level0ColumnCount = new Property("lts:Level0ColumnCount", prefixMap);
    public static final Property COVERAGE_format = new Property("lts:Format", prefixMap);
    public static final Property COVERAGE_assetInfo_id = new Property("lts:AssetInfo/lts:Id", prefixMap);

    public static final Property RASTER_COVERAGE_tileWidth = new Property("lts:TileWidth", prefixMap);
    public static final Property RASTER_COVERAGE_tileHeight = new Property("lts:TileHeight", prefixMap);
    public static final Property RASTER_COVERAGE_parameter_id = new Property("lts:Parameter/lts:Id", prefixMap);

    public static final Property VECTOR_COVERAGE_maxLevel = new Property("lts:MaxLevel", prefixMap);

    public static final Property ASSET_OR_COVERAGE_type = new Property("lts:Type", prefixMap);
    public static final Property ASSET_OR_COVERAGE_geoReference = new Property("lts:GeoReference", prefixMap);
    /**
     * This has the same path as ASSET_boundingBox; andFilterOverlaps uses this one.
     */
    public static final Property ASSET_OR_COVERAGE_boundingBox = new Property("//lts:BoundingBox", prefixMap);

    public static final Property THEME_resourceId = new Property("lts:ResourceId", prefixMap);
    public static final Property THEME_keyword = new Property("lts:Keyword", prefixMap);

    public static final Property RASTER_ASSET_PART_SamplingMode = new Property("lts:RasterAssetPart/lts:SamplingMode", prefixMap);

    private final TLcdOGCXPath xPath;

    public Property(String xPath, ILcdXMLPrefixMap prefixMap) {
      this.xPath = new TLcdOGCXPath(xPath, prefixMap);
    }

    /**
     * Private, so only TLfnQuery turns a Property into a filter or sort expression; outside code
     * sees the path only through toString().
     */
    private TLcdOGCXPath getXPath() {
      return xPath;
    }

    @Override
    public String toString() {
      return xPath.toString();
    }
  }

}
