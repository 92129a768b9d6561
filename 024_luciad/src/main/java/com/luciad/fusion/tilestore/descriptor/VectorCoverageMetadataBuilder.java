package com.luciad.fusion.tilestore.descriptor;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.metadata.model.iso.ResponsibleParty;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.internal.fusion.support.ScaleMath;
import com.luciad.internal.fusion.tilestore.TileStoreUtils;
import com.luciad.internal.util.MapUtil;
import com.luciad.ogc.filter.model.OgcFilter;
import com.luciad.ogc.sld.style.FeatureTypeStyle;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A builder for {@link VectorCoverageMetadata}.
 * @deprecated
 */
@Deprecated
public class VectorCoverageMetadataBuilder extends TileSourceBuilder {
  private int maxLevel;
  /**
   * Each *Defaulted flag is true while its value is derived rather than set. Only defaulted values
   * are recomputed when their inputs change.
   */
  private boolean maxLevelDefaulted;
  /**
   * null unless setDataModels was used. When set, these models feed the automatically created data
   * model.
   */
  private TLcdDataModel[] levelModels;
  private TLcdDataModel dataModel;
  private boolean dataModelDefaulted;
  private boolean useAlpha;
  private Map<Integer, OgcFilter> levelFilters;
  private boolean levelFiltersDefaulted;
  private double opacity;
  private double brightness;

  /**
   * Creates a new builder for a vector coverage.
   * @param id                      The identifier, <code>null</code> if undefined.
   * @param name                    The name.
   * @param description             The description.
   * @param revision                The revision.
   * @param timestamp               The timestamp, or -1 if undefined.
   * @param metadata                The metadata.
   * @param level0RowCount          The number of rows at level 0.
   * @param level0ColumnCount       The number of columns at level 0.
   * @param bounds                  The bounds.
   * @param reference               The reference.
   * @param format                  The format.
   * @param formatVersion           The format version.
   * @param tileSetGroups           The tile set groups.
   * @param scales                  The scales.
   * @param maxLevel                The maximum level, or a negative value to compute it.
   * @param dataModel               The data model, or <code>null</code> to compute it.
   * @param levelType               The level type.
   * @param comment                 The comment.
   * @param active                  Whether the coverage is active.
   * @param useAlpha                Whether transparency is used by default.
   * @param opacity                 The default opacity.
   * @param brightness              The default brightness.
   * @param levelFilters            The level filters.
   * @param opaque                  Whether tiles are always opaque.
   * @param styles                  The styles attached to the coverage.
   * @param assetLookup             The asset lookup.
   */
  VectorCoverageMetadataBuilder(final String id,
                                final String name, final String description,
                                final long revision, final long timestamp,
                                final ResponsibleParty metadata,
                                final long level0RowCount, final long level0ColumnCount,
                                final ILcdBounds bounds,
                                final ILcdGeoReference reference, final String format, final String formatVersion,
                                final List<TileSetGroup> tileSetGroups, final List<Integer> scales,
                                final int maxLevel, final TLcdDataModel dataModel,
                                final LevelType levelType, final String comment, final boolean active,
                                final boolean useAlpha, final double opacity,
                                final double brightness, final Map<Integer, OgcFilter> levelFilters,
                                final boolean opaque,
                                final List<FeatureTypeStyle> styles,
                                final AssetLookup assetLookup) {
    // The type is always VECTOR for this builder.
    super(id, name, description, revision, timestamp, metadata, TileType.VECTOR,
          level0RowCount, level0ColumnCount, bounds, reference, format, formatVersion, tileSetGroups, scales,
          levelType, comment, active, opaque, styles, assetLookup
    );

    // Order matters. setMaxLevel must come last because computeMaxLevel reads the level filters,
    // which are null until applyLevelFilters runs. Passing false skips recomputing derived values
    // during construction.
    applyDataModel(dataModel).applyLevelFilters(levelFilters, false).setMaxLevel(maxLevel);

    this.useAlpha = useAlpha;
    this.opacity = opacity;
    this.brightness = brightness;
  }

  /**
   * Sets the type, which can be omitted if {@link TileType#VECTOR} is desired.
   * @param type The type. If not <code>null</code> it must be {@link TileType#VECTOR}.
   *
   * @return The builder.
   */
  public VectorCoverageMetadataBuilder setVectorType(TileType type) {
    if (type != null && type != TileType.VECTOR) {
      throw new IllegalArgumentException(
          "Type " + type + " is not allowed for vector coverages. " +
          "The only allowed type is " + TileType.VECTOR);
    }
    return (VectorCoverageMetadataBuilder) super.setType(type);
  }

  @Override
  TileType defaultType() {
    return TileType.VECTOR;
  }

  @Override
  void onIdChanged() {
    // The generated data model depends on the id, so it is regenerated only while defaulted. An
    // explicit model is kept.
    if (dataModelDefaulted) {
      applyDataModel(null);
    }
  }

  /**
   * Sets the data model. If <code>null</code>, a data model is created automatically.
   * @param dataModel The data model, which must be anonymous. Can be <code>null</code>.
   *
   * @return This builder.
   */
  public final VectorCoverageMetadataBuilder setDataModel(TLcdDataModel dataModel) {
    // Only a model with a null name is accepted; null itself means "generate".
    if (dataModel != null && dataModel.getName() != null) {
      throw new IllegalArgumentException("Data model is not anonymous: " + dataModel.getName());
    }
    // An explicit model, or null, discards models given through setDataModels. A later automatic
    // model then uses only the loaded assets and id.
    levelModels = null;
    return applyDataModel(dataModel);
  }

  @Override
  void refreshAutoValues() {
    super.refreshAutoValues();
    // The data model is refreshed before the maximum level.
    if (dataModelDefaulted) {
      applyDataModel(null);
    }
    if (maxLevelDefaulted) {
      setMaxLevel(-1);
    }
  }

  private VectorCoverageMetadataBuilder applyDataModel(TLcdDataModel dataModel) {
    // The flag is updated even when the resulting model equals the current one and no event fires.
    dataModelDefaulted = dataModel == null;
    if (dataModelDefaulted) {
      dataModel = TileStoreUtils.createDataModel(loadedAssets, getId(), levelModels);
    }
    // Objects.equals is null-safe, and an event fires only on an actual change.
    if (!Objects.equals(this.dataModel, dataModel)) {
      TLcdDataModel oldModel = this.dataModel;
      this.dataModel = dataModel;
      firePropertyChange("dataModel", oldModel, dataModel, dataModelDefaulted);
    }
    return this;
  }

  /**
   * Sets the data model. If <code>null</code>, a data model is created automatically.
   * @param dataModel The data model. Can be <code>null</code>.
   *
   * @return This builder.
   * @deprecated use {@link #setDataModel(com.luciad.datamodel.TLcdDataModel)} instead
   */
  @Deprecated
  public final VectorCoverageMetadataBuilder withDataModel(TLcdDataModel dataModel) {
    return setDataModel(dataModel);
  }

  /**
   * Sets the maximum rendering level to use.
   * If the level is negative, a suitable maximum level will be automatically computed.
   * @param maxLevel the maximum level, or a negative value to compute it.
   *
   * @return This builder.
   */
  public final VectorCoverageMetadataBuilder setMaxLevel(int maxLevel) {
    // Any negative value, not just -1, means "compute".
    maxLevelDefaulted = maxLevel < 0;
    if (maxLevelDefaulted) {
      maxLevel = computeMaxLevel();
    }
    // No event fires when the recomputed level equals the current one.
    if (this.maxLevel != maxLevel) {
      int oldLevel = this.maxLevel;
      this.maxLevel = maxLevel;
      firePropertyChange("maxLevel", oldLevel, maxLevel, maxLevelDefaulted);
    }
    return this;
  }

  /**
   * Non-empty styles take precedence. Otherwise non-empty filters decide the level, and with
   * neither the level comes from the tiles of the loaded assets.
   */
  private int computeMaxLevel() {
    List<FeatureTypeStyle> styles = getStyles();
    if (styles.isEmpty()) {
      Map<Integer, OgcFilter> filters = getLevelFilters();
      if (filters.isEmpty()) {
        return ScaleMath.levelForTiles(getBoundingBox(), getGeoReference(), getLevel0RowCount(), getLevel0ColumnCount(), loadedAssets);
      } else {
        return ScaleMath.levelForMaxPixelSize(getBoundingBox(), getGeoReference(), getLevel0RowCount(), getLevel0ColumnCount(),
                                              filters.keySet().iterator().next()
        );
      }
    }
    // This starting level can only be lowered by the style rules below.
    int level = ScaleMath.computeLevel(getBoundingBox(), getGeoReference(), getLevel0RowCount(), getLevel0ColumnCount(), 0);
    //check all rules of all feature type styles, and see if they limit the maximum level any further
    for (FeatureTypeStyle featureTypeStyle : styles) {
      for (int i = 0; i < featureTypeStyle.getRuleCount(); i++) {
        double maxFeatureSize = featureTypeStyle.getRule(i).getMaxFeatureSize();
        // An infinite or NaN size puts no limit on the level, so the rule is skipped.
        if (Double.isInfinite(maxFeatureSize) || Double.isNaN(maxFeatureSize)) {
          continue;
        }
        // A size of 4.2 gives ceil 5, minus 1, so 4; 3.0 gives 2; 0.0 gives -1.
        int newMaxLevel = (int) Math.ceil(maxFeatureSize) - 1;
        // Keeps the smallest limit over all rules of all styles.
        level = newMaxLevel < level ? newMaxLevel : level;
      }
    }
    return ScaleMath.levelForMaxPixelSize(getBoundingBox(), getGeoReference(), getLevel0RowCount(), getLevel0ColumnCount(), level);
  }

  /**
   * Sets the maximum rendering level to use.
   * If the level is negative, a suitable maximum level will be automatically computed.
   *
   * @param maxLevel the maximum level, or a negative value to compute it.
   * @return this builder.
   * @deprecated use {@link #setMaxLevel(int)} instead
   */
  @Deprecated
  public final VectorCoverageMetadataBuilder withMaxLevel(int maxLevel) {
    return setMaxLevel(maxLevel);
  }

  /**
   * Specifies whether the vector coverage is rendered with transparency by default.
   * @param useAlpha {@code true} if the coverage is rendered with transparency by default; {@code false} otherwise.
   *
   * @return this builder.
   */
  public final VectorCoverageMetadataBuilder setUseAlpha(boolean useAlpha) {
    this.useAlpha = useAlpha;
    return this;
  }

  /**
   * Sets the default opacity to fully opaque.
   *
   * @return this builder.
   */
  public VectorCoverageMetadataBuilder enableOpacity() {
    return setOpacityEnabled(true);
  }

  /**
   * Sets the default opacity to 1 if enabled, to 0 otherwise.
   *
   * @param show Whether opacity is enabled.
   * @return this builder.
   */
  public VectorCoverageMetadataBuilder setOpacityEnabled(boolean show) {
    // Only 1 or 0; any intermediate value must go through setOpacity.
    return setOpacity(show ? 1 : 0);
  }

  /**
   * Returns whether the default opacity is greater than 0.
   *
   * @return whether opacity is on.
   */
  public boolean isOpacityOn() {
    // Any positive value counts as on, for example 0.3.
    return opacity > 0;
  }

  /**
   * Sets the default opacity of this coverage.
   * @param opacity the new default opacity.
   *
   * @return this builder.
   */
  public VectorCoverageMetadataBuilder setOpacity(double opacity) {
    // No range check and no property-change event, unlike the data model, filters and maximum
    // level.
    this.opacity = opacity;
    return this;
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
   * Sets the default brightness to 1.
   *
   * @return this builder.
   */
  public VectorCoverageMetadataBuilder enableBrightness() {
    return setBrightnessEnabled(true);
  }

  /**
   * Sets the default brightness to 1 if enabled, to 0 otherwise.
   * @param show Whether brightness is enabled.
   * @return this builder.
   */
  public VectorCoverageMetadataBuilder setBrightnessEnabled(boolean show) {
    return setBrightness(show ? 1 : 0);
  }

  /**
   * Returns whether the default brightness is greater than 0.
   *
   * @return whether brightness is on.
   */
  public boolean isBrightnessOn() {
    return brightness > 0;
  }

  /**
   * Sets the default brightness of this coverage.
   * @param brightness the new brightness.
   *
   * @return this builder.
   */
  public VectorCoverageMetadataBuilder setBrightness(double brightness) {
    // Like setOpacity, not range-checked and fires no event.
    this.brightness = brightness;
    return this;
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
   * Sets the map with filters registered for specific levels.
   * @param filters The filters by level. Can be <code>null</code>.
   *
   * @return this builder.
   */
  public final VectorCoverageMetadataBuilder setLevelFilters(Map<Integer, OgcFilter> filters) {
    // Stores an unmodifiable sorted copy, and null means "defaulted, empty". Passing true
    // recomputes defaulted derived values, since both the maximum level and the default styles
    // depend on the filters.
    return applyLevelFilters(VectorCoverageMetadata.unmodifiableSortedCopy(filters), true);
  }

  private VectorCoverageMetadataBuilder applyLevelFilters(Map<Integer, OgcFilter> filters, boolean refireDerived) {
    // null becomes an empty map, and the flag records that the filters were defaulted.
    levelFiltersDefaulted = filters == null;
    if (levelFiltersDefaulted) {
      filters = Collections.emptyMap();
    }
    // When the maps are equal, no event fires and no derived value is reset.
    if (!MapUtil.mapsEqual(this.levelFilters, filters)) {
      Map<Integer, OgcFilter> oldFilters = this.levelFilters;
      this.levelFilters = filters;
      firePropertyChange("filters", oldFilters, filters, levelFiltersDefaulted);
      if (refireDerived) {
        // Skipped during construction, where the maximum level is set explicitly afterwards.
        resetDependentLevels();
      }
    }
    return this;
  }

  private void resetDependentLevels() {
    // Only values still defaulted are recomputed; explicitly set ones are kept.
    if (maxLevelDefaulted) {
      setMaxLevel(-1);
    }
    if (featureTypeStylesAuto) {
      applyFeatureTypeStyles(null, false);
    }
  }

  @Override
  List<FeatureTypeStyle> defaultFeatureTypeStyles() {
    // Non-empty filters make the default styles empty. This keeps the mutual exclusion the model's
    // constructor enforces. levelFilters is null until the constructor applies it, so null is
    // treated like empty.
    return this.levelFilters != null && !this.levelFilters.isEmpty() ? Collections.<FeatureTypeStyle>emptyList() : super.defaultFeatureTypeStyles();
  }

  /**
   * Sets the map with filters registered for specific levels.
   * @param filters The filters. Can be <code>null</code>.
   *
   * @return this builder.
   * @deprecated use {@link #setLevelFilters(Map)} instead
   */
  @Deprecated
  public final VectorCoverageMetadataBuilder withLevelFilters(Map<Integer, OgcFilter> filters) {
    return setLevelFilters(filters);
  }

  /**
   * Sets the data models that were used to create the supplied tile sets, and lets the data model be
   * created automatically from them.
   *
   * @param dataModels the data models that were used when creating the tile sets.
   * @return this builder.
   * @deprecated
   */
  @Deprecated
  public final VectorCoverageMetadataBuilder setDataModels(TLcdDataModel... dataModels) {
    // The array reference is kept and used for every later automatic data model until setDataModel
    // is called.
    levelModels = dataModels;
    return applyDataModel(null);
  }

  /**
   * Sets the data models that were used to create the supplied tile sets, and lets the data model be
   * created automatically from them.
   *
   * @param dataModels the data models that were used when creating the tile sets.
   * @return this builder.
   * @deprecated
   */
  @Deprecated
  public final VectorCoverageMetadataBuilder setDataModelsFrom(Collection<TLcdDataModel> dataModels) {
    // A null collection throws NullPointerException here.
    return setDataModels(dataModels.toArray(new TLcdDataModel[dataModels.size()]));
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
   * Returns the maximum rendering level to use.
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
   * Returns the filters registered for specific levels.
   *
   * @return The filters by level.
   */
  public Map<Integer, OgcFilter> getLevelFilters() {
    return levelFilters;
  }

  public VectorCoverageMetadata build() {
    // The model's constructor throws IllegalArgumentException if both level filters and styles are
    // non-empty, or if maxLevel is below -1.
    return new VectorCoverageMetadata(getId(), getName(), getDescription(), getRevision(), getTimestamp(),
                                      getMetadata(), getType(), isOpaque(), getLevel0RowCount(), getLevel0ColumnCount(),
                                      getBoundingBox(), getGeoReference(), getFormat(), getFormatVersion(),
                                      getTileSetGroups(), getScales(), getMaxLevel(),
                                      getDataModel(), getLevelType(), getComment(), isActive(), isUseAlpha(),
                                      getOpacity(), getBrightness(), getLevelFilters(), getStyles()
    );
  }

  @Override
  void fireInitialProperties(PropertyChangeListener listener) {
    super.fireInitialProperties(listener);
    // A new listener gets the current values with null as old value and the defaulted flags, in
    // the order data model, filters, maximum level.
    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "dataModel", null, dataModel, dataModelDefaulted));
    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "filters", null, levelFilters, levelFiltersDefaulted));
    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "maxLevel", null, maxLevel, maxLevelDefaulted));
  }

  @Override
  String defaultFormat() {
    // Used when no format is given.
    return "application/vnd.luciad.vector.gzip";
  }

  @Override
  String defaultFormatVersion() {
    return "1.0";
  }

  @Override
  void onDerivedValuesRefreshed() {
    super.onDerivedValuesRefreshed();
    // The computed maximum level depends on bounds, reference and level-0 counts, so it is
    // recomputed after those are refreshed, but only while defaulted.
    if (maxLevelDefaulted) {
      setMaxLevel(-1);
    }
  }

  @Override
  void onFeatureTypeStylesChanged() {
    super.onFeatureTypeStylesChanged();
    // computeMaxLevel reads the styles, so a style change recomputes a defaulted maximum level.
    if (maxLevelDefaulted) {
      setMaxLevel(-1);
    }
  }

  @Override
  public PyramidModel createTileStoreInfo() {
    return build();
  }

  @Override
  public TileSourceBuilder setType(TileType type) {
    // Routing the generic setter through setVectorType keeps the VECTOR-only rule from being
    // bypassed.
    return setVectorType(type);
  }

  @Override
  public AssetDescriptor createDescriptor() {
    return build();
  }

}
