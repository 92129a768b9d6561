package com.luciad.fusion.tilestore.descriptor;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.metadata.model.iso.ResponsibleParty;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.internal.util.MapUtil;
import com.luciad.ogc.filter.model.OgcFilter;
import com.luciad.ogc.sld.style.FeatureTypeStyle;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An immutable model of a vector coverage.
 * @deprecated
 */
@Deprecated
public class VectorCoverageMetadata extends PyramidModel {
  private final TLcdDataModel dataModel;
  private final int maxLevel;
  private final double opacity;
  private final double brightness;
  private final boolean useAlpha;
  /**
   * Kept as passed to the constructor, and getLevelFilters returns this same instance.
   */
  private final Map<Integer, OgcFilter> levelFilters;

  /**
   * Creates a new descriptor, filled with the given values.
   *
   * @param id                     The identifier.
   * @param name                   The name.
   * @param description            The description.
   * @param revision               The revision.
   * @param timestamp              The timestamp, or -1.
   * @param metadata               The metadata.
   * @param type                   The type.
   * @param opaque                 Whether tiles are always opaque.
   * @param level0RowCount         The number of rows at level 0.
   * @param level0ColumnCount      The number of columns at level 0.
   * @param bounds                 The bounds.
   * @param reference              The geographic reference.
   * @param format                 The format.
   * @param formatVersion          The format version.
   * @param tileSetGroups          The tile set groups.
   * @param scales                 The scales.
   * @param maxLevel               The maximum level, -1 or higher.
   * @param dataModel              The data model.
   * @param levelType              The level type.
   * @param comment                The comment, or <code>null</code>.
   * @param active                 Whether the coverage is active.
   * @param useAlpha               Whether transparency is used by default.
   * @param opacity                The default opacity.
   * @param brightness             The default brightness.
   * @param levelFilters           The level filters, not <code>null</code>.
   * @param featureTypeStyles      The feature type styles, not <code>null</code>.
   */
  VectorCoverageMetadata(String id, String name, String description, long revision, long timestamp,
                         ResponsibleParty metadata, TileType type, boolean opaque,
                         long level0RowCount, long level0ColumnCount,
                         ILcdBounds bounds, ILcdGeoReference reference,
                         String format, String formatVersion,
                         List<TileSetGroup> tileSetGroups,
                         List<Integer> scales, int maxLevel,
                         TLcdDataModel dataModel, LevelType levelType,
                         String comment, boolean active, boolean useAlpha,
                         double opacity, double brightness,
                         Map<Integer, OgcFilter> levelFilters,
                         List<FeatureTypeStyle> featureTypeStyles
  ) {
    super(id, name, description, revision, timestamp, metadata, type,
          level0RowCount, level0ColumnCount, bounds, reference,
          format, formatVersion, tileSetGroups, scales, levelType, comment, active, opaque, featureTypeStyles
    );

    // -1 is the lowest allowed value. The check below dereferences levelFilters and
    // featureTypeStyles, so both must be non-null.
    if (maxLevel < -1) {
      throw new IllegalArgumentException("Max level: " + maxLevel + " < -1");
    }
    //the OGC filters and SLD styles are mutually exclusive
    if (!levelFilters.isEmpty() && !featureTypeStyles.isEmpty()) {
      // Either collection may be empty, but supplying both non-empty is rejected.
      throw new IllegalArgumentException("The OGC filters and SLD feature type styles are mutually exclusive. " +
                                         "You can only use one of them when creating a TLfnVectorCoverageMetadata");
    }

    this.maxLevel = maxLevel;
    this.dataModel = dataModel;
    this.useAlpha = useAlpha;
    this.opacity = opacity;
    this.brightness = brightness;
    this.levelFilters = levelFilters;
  }

  /**
   * Returns the data model.
   *
   * @return the data model.
   */
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Returns the maximum level.
   *
   * @return the maximum level.
   */
  public int getMaxLevel() {
    return maxLevel;
  }

  /**
   * Indicates whether this coverage should be rendered using transparency by default.
   *
   * @return {@code true} if the coverage is rendered with transparency by default; {@code false} otherwise.
   */
  public boolean isUseAlpha() {
    return useAlpha;
  }

  /**
   * Returns the default opacity of this coverage.
   *
   * @return the default opacity.
   */
  public double getOpacity() {
    return opacity;
  }

  /**
   * Returns the default brightness of this coverage.
   *
   * @return The brightness value.
   */
  public double getBrightness() {
    return brightness;
  }

  /**
   * Returns the filters registered for specific levels.
   *
   * @return The filter map.
   */
  public Map<Integer, OgcFilter> getLevelFilters() {
    return levelFilters;
  }

  @Override
  public List<FeatureTypeStyle> getStyles() {
    // Delegates unchanged; it only exposes the inherited styles through this class.
    return super.getStyles();
  }

  @Override
  public void accept(InfoVisitor visitor) {
    visitor.visit(this);
  }

  /**
   * Checks if two descriptors are equal.
   *
   * @param o The other object.
   *
   * @return <code>true</code> if the two objects are equal otherwise <code>false</code>.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    VectorCoverageMetadata that = (VectorCoverageMetadata) o;
    if (!super.matchesPyramid(that)) {
      return false;
    }

    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches the
    // doubleToLongBits values used in hashCode.
    if (Double.compare(that.brightness, brightness) != 0) {
      return false;
    }
    if (useAlpha != that.useAlpha) {
      return false;
    }
    if (Double.compare(that.opacity, opacity) != 0) {
      return false;
    }
    if (maxLevel != that.maxLevel) {
      return false;
    }
    // The data model is dereferenced without a null check, so equals and hashCode require it to be
    // non-null.
    if (!dataModel.equals(that.dataModel)) {
      return false;
    }
    // Map equality goes through MapUtil, and hashCode uses MapUtil.mapHashCode so the two stay
    // consistent.
    if (!MapUtil.mapsEqual(levelFilters, that.levelFilters)) {
      return false;
    }

    return true;
  }

  /**
   * Returns the hash code of the descriptor.
   *
   * @return The hash code.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp;
    result = 31 * result + maxLevel;
    result = 31 * result + dataModel.hashCode();
    result = 31 * result + (useAlpha ? 1 : 0);
    temp = Double.doubleToLongBits(opacity);
    // Folds the 64-bit pattern into an int. Opacity 1.0 has bits 0x3FF0000000000000, so the high
    // word 0x3FF00000 XOR the low word 0 gives 0x3FF00000.
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(brightness);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + MapUtil.mapHashCode(levelFilters);
    return result;
  }

  /**
   * Returns a builder, containing all the values from the current model.
   * @return a non-<code>null</code> builder.
   */
  public VectorCoverageMetadataBuilder builder() {
    return copyToBuilder(this);
  }

  /**
   * Returns a builder, utilizing the given lookup, containing all the values from the current model.
   * @param lookup the lookup.
   * @return a non-<code>null</code> builder.
   */
  public VectorCoverageMetadataBuilder toBuilderWith(AssetLookup lookup) {
    return copyToBuilderWith(this, lookup);
  }

  /**
   * Returns an empty builder, not tied to an existing descriptor model.
   * @return a non-<code>null</code> builder.
   */
  public static VectorCoverageMetadataBuilder newEmptyBuilder() {
    return newEmptyBuilderWith((AssetLookup) null);
  }

  /**
   * Returns an empty builder, that uses the given lookup.
   *
   * @param lookup the lookup, can be <code>null</code>.
   * @return a non-<code>null</code> builder.
   */
  public static VectorCoverageMetadataBuilder newEmptyBuilderWith(AssetLookup lookup) {
    // Defaults: revision, timestamp and level-0 counts -1; maxLevel -1 and data model null, both
    // computed by the builder; OVERVIEW levels; inactive; no alpha; opacity and brightness 1.0;
    // null level filters, which become an empty defaulted map; not opaque; null styles.
    return new VectorCoverageMetadataBuilder(null, null, null, -1, -1, null, -1, -1, null, null, null, null,
                                             Collections.<TileSetGroup>emptyList(), Collections.<Integer>emptyList(),
                                             -1, null, LevelType.OVERVIEW, null, false, false, 1.0, 1.0, null, false, null, lookup
    );
  }

  /**
   * Returns a builder, pre filled with the contents of the given model.
   * @param model The model.
   * @return a filled builder.
   */
  public static VectorCoverageMetadataBuilder copyToBuilder(VectorCoverageMetadata model) {
    return copyToBuilderWith(model, null);
  }

  /**
   * Returns a builder, pre filled with the contents of the given model.
   * @param model The model.
   * @param assetLookup the lookup used by the builder.
   * @return a filled builder.
   */
  public static VectorCoverageMetadataBuilder copyToBuilderWith(VectorCoverageMetadata model, AssetLookup assetLookup) {
    // A stored maxLevel of -1 is negative, so the builder recomputes it rather than keeping it. A
    // non-null data model and non-null filter map are treated as explicitly set, and the map
    // instance is passed on as returned.
    return new VectorCoverageMetadataBuilder(model.getId(), model.getName(), model.getDescription(),
                                             model.getRevision(), model.getTimestamp(), model.getMetadata(),
                                             model.getLevel0RowCount(), model.getLevel0ColumnCount(),
                                             model.getBounds(), model.getReference(), model.getFormat(), model.getFormatVersion(),
                                             model.getTileSetGroups(), model.getScales(), model.getMaxLevel(),
                                             model.getDataModel(), model.getLevelType(), model.getComment(), model.isActive(), model.isUseAlpha(),
                                             model.getOpacity(), model.getBrightness(), model.getLevelFilters(), model.isOpaque(), cloneList(model.getStyles()), assetLookup
    );
  }

  /**
   * null stays null so callers can treat it as "use the default". An empty map becomes the shared
   * empty map. Otherwise the entries are copied into a TreeMap ordered by key, so {5=a, 2=b}
   * becomes {2=b, 5=a}, and later changes to the source do not reach the copy.
   */
  static <K, V> Map<K, V> unmodifiableSortedCopy(Map<K, V> toCopy) {
    if (toCopy == null) {
      return null;
    } else if (toCopy.isEmpty()) {
      return Collections.emptyMap();
    } else {
      return Collections.<K, V>unmodifiableMap(new TreeMap<K, V>(toCopy));
    }

  }

  @Override
  public TileSourceBuilder createBuilder(AssetLookup assetLookup) {
    // Uses the given lookup, while createDefaultBuilder and createInfo build with none.
    return toBuilderWith(assetLookup);
  }

  @Override
  public TileSourceBuilder createDefaultBuilder() {
    return builder();
  }

  @Override
  public InfoBase createInfo() {
    return builder();
  }
}
