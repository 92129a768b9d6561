package com.luciad.fusion.tilestore.descriptor;

import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.format.metadata.model.iso.IsoMetadata;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.internal.fusion.tilestore.TileStoreUtils;
import com.luciad.internal.fusion.tilestore.common.EmptyTileStore;
import com.luciad.internal.util.CollectionUtils;
import com.luciad.ogc.sld.style.FeatureTypeStyle;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TransformationException;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Base class for builders of {@link PyramidModel} objects.
 *
 * @param <B> the type of this builder, for fluent interfaces
 */
public abstract class TileSourceBuilder<B extends TileSourceBuilder<B>> extends InfoBase<B> {

  /**
   * Starts at -1, below any computed count, so the first apply in the constructor always stores a
   * value.
   */
  private long level0RowCount = -1;
  /**
   * True while the row count is derived rather than set; the column count is then computed without
   * a row constraint.
   */
  boolean level0RowCountAuto;

  private long level0ColumnCount = -1;
  boolean level0ColumnCountAuto;

  private ILcdBounds boundingBox;
  // Bounding box set by the user; applied again once the geo-reference has been set.
  private ILcdBounds pendingBoundingBox;

  boolean boundingBoxAuto;

  private ILcdGeoReference geoReference;
  boolean geoReferenceAuto;

  // Optional
  private String format;
  private boolean formatAuto;

  // Optional
  private String formatVersion;
  private boolean formatVersionAuto;

  // Asset infos are immutable, unless they are being changed through the pending list.
  private List<AssetInfo> assetInfos;
  // Mutable copy of the asset infos while they are being changed.
  private List<AssetInfo> pendingAssetInfos;

  // Scale denominators are immutable, unless they are being changed through the pending list.
  private List<Integer> scaleDenominators;
  // Mutable copy of the scale denominators while they are being changed.
  private List<Integer> pendingScaleDenominators;

  // Optional
  private LevelType levelType;

  // Optional
  private TileType type;
  private boolean typeAuto;

  //Optional
  private boolean featureFlag = false;

  //Optional
  private List<FeatureTypeStyle> featureTypeStyles;
  boolean featureTypeStylesAuto;

  // Optional
  private String comment;

  // Optional
  private boolean active;

  // Tile sets resolved from the asset infos; always a prefix of the asset infos
  final ArrayList<TileSetModel> loadedAssets;
  /**
   * Not null after construction, since the constructor passes the argument through
   * EmptyTileStore.orEmpty.
   */
  final AssetLookup assetLookup;

  /**
   * assetInfos must not be null. The list is stored as given, and later changes work on a copy of
   * it.
   */
  TileSourceBuilder(String id, String name, String abstractText, long updateSequence, long lastModified, IsoMetadata metadata, TileType type, long level0RowCount, long level0ColumnCount, ILcdBounds boundingBox, ILcdGeoReference geoReference, String format, String formatVersion, List<AssetInfo> assetInfos, List<Integer> scaleDenominators, LevelType levelType, String comment, boolean active, boolean featureFlag, List<FeatureTypeStyle> featureTypeStyles, AssetLookup assetLookup) {
    super(id, name, abstractText, updateSequence, lastModified, metadata);

    this.assetLookup = EmptyTileStore.orEmpty(assetLookup);

    loadedAssets = new ArrayList<TileSetModel>(assetInfos.size());
    // All or nothing: if any asset cannot be resolved, the loaded list is left empty, so derived
    // values come from every asset or from none.
    for (AssetInfo assetInfo : assetInfos) {
      TileSetModel asset = lookupAsset(assetInfo);
      if (asset == null) {
        loadedAssets.clear();
        break;
      }
      loadedAssets.add(asset);
    }
    loadedAssets.trimToSize();

    // The order matters. The geo-reference comes first because the bounding box is converted to
    // it. The box comes before the level-0 counts because they are computed from it; fit is false
    // because both counts are still -1 here. The column count comes before the row count, matching
    // refreshDerivedValues. The format comes before the version because the version reads
    // formatAuto.
    applyGeoReference(geoReference, false)
        .applyBoundingBox(boundingBox, false, false)
        .applyType(type, false)
        .applyLevel0ColumnCount(level0ColumnCount, false)
        .applyLevel0RowCount(level0RowCount, false)
        .applyFormat(format, false)
        .applyFormatVersion(formatVersion, false)
        .applyFeatureTypeStyles(featureTypeStyles, false);

    this.levelType = levelType;
    this.assetInfos = assetInfos;
    this.scaleDenominators = scaleDenominators;
    this.comment = comment;
    this.active = active;
    this.featureFlag = featureFlag;
  }

  /**
   * Set the pyramid {@link TileType}.
   *
   * @param type  the type, or {@code null} to compute the type from the contained tile sets
   * @return this builder (for chaining)
   */
  public B setType(TileType type) {
    return applyType(type, true);
  }

  /**
   * A null type means automatic: it is derived from the assets. An event fires only when the value
   * actually changes.
   */
  B applyType(TileType type, boolean refresh) {
    this.typeAuto = type == null;
    if (type == null) {
      type = defaultType();
    }
    if (!Objects.equals(this.type, type)) {
      TileType oldType = this.type;
      this.type = type;
      firePropertyChange("type", oldType, type, this.typeAuto);
      // A type change re-derives an automatic format. Callers inside a refresh pass false to avoid
      // repeating work.
      if (refresh) {
        updateFormatIfAuto();
      }
    }
    // This cast relies on B being the concrete builder type, as in every fluent setter here.
    return (B) this;
  }

  /** Derive the default type from the model's asset infos. */
  abstract TileType defaultType();

  void updateFormatIfAuto() {
    if (formatAuto) {
      applyFormat(null, true);
    }
  }

  @Deprecated
  public final B setTypeAlias(TileType type) {
    return setType(type);
  }

  /**
   * Install a featureFlag flag in the pyramid.
   *
   * @param featureFlag The (new) value of the feature flag
   * @return this builder (for chaining)
   */
  public final B setFeatureFlag(boolean featureFlag) {
    this.featureFlag = featureFlag;
    return (B) this;
  }


  /**
   *  Install a list of styles for each feature type that is managed by this TileSet.
   *
   * @param featureTypeStyles the styles, or null.
   * @return this builder (for chaining).
   */
  public final B setFeatureTypeStyles(List<FeatureTypeStyle> featureTypeStyles) {
    // The list is copied into an unmodifiable list. Null stays null and switches the styles to
    // automatic.
    return applyFeatureTypeStyles(AssetDescriptor.unmodifiableListCopy(featureTypeStyles), true);
  }

  /**
   *  Install a list of styles for each feature type that is managed by this TileSet.
   *
   * @param featureTypeStyles the styles as varargs.
   * @return this builder (for chaining).
   */
  public final B setFeatureTypeStyles(FeatureTypeStyle... featureTypeStyles) {
    // Calling this with no arguments gives an empty explicit list, not automatic. Only a null
    // array resets to automatic.
    return applyFeatureTypeStyles(AssetDescriptor.unmodifiableListOf(featureTypeStyles), true);
  }

  /**
   * @hidden
   */
  B applyFeatureTypeStyles(List<FeatureTypeStyle> featureTypeStyles, boolean refresh) {
    this.featureTypeStylesAuto = featureTypeStyles == null;
    if (featureTypeStyles == null) {
      featureTypeStyles = defaultFeatureTypeStyles();
    }
    // Lists are compared by contents, so an equal copy fires no event.
    if (!CollectionUtils.equalContents(this.featureTypeStyles, featureTypeStyles)) {
      List<FeatureTypeStyle> oldFeatureTypeStyles = this.featureTypeStyles;
      this.featureTypeStyles = featureTypeStyles;
      firePropertyChange("featureTypeStyles", oldFeatureTypeStyles, featureTypeStyles, featureTypeStylesAuto);
      if (refresh) {
        onFeatureTypeStylesChanged();
      }
    }
    return (B) this;
  }

  /**
   * This is empty in effect when the assets could not all be resolved, since it reads only the
   * loaded assets.
   */
  List<FeatureTypeStyle> defaultFeatureTypeStyles() {
    return TileStoreUtils.collectSldDefinitions(loadedAssets);
  }

  void onFeatureTypeStylesChanged() {
  }

  /**
   * Set the level-0 row count.
   * If a value {@code < 0} is set, it is reset to automatic and the level-0 grid row count will be
   * computed.
   *
   * @param level0RowCount The (new) value of the level-0 row count
   * @return this builder (for chaining)
   * @throws IllegalArgumentException if the new value is greater than 15.
   * @see #setLevel0Size(long, long)
   */
  public final B setLevel0RowCount(long level0RowCount) {
    // Only the upper bound is checked. A negative value means automatic, so -1 is accepted and 16
    // throws.
    if (level0RowCount > 15) {
      throw new IllegalArgumentException("Level-0 row count > 15: " + level0RowCount);
    }
    return applyLevel0RowCount(level0RowCount, true);
  }

  B applyLevel0RowCount(long level0RowCount, boolean refresh) {
    this.level0RowCountAuto = level0RowCount < 0;
    if (level0RowCountAuto) {
      // If the column count is fixed, it constrains the computed row count; -1 passes no
      // constraint.
      level0RowCount = TileStoreUtils.computeTileRowCount(getBoundingBox(),
                                                          level0ColumnCountAuto ? -1 : getLevel0ColumnCount(),
                                                          defaultTileWidth(), defaultTileHeight(),
                                                          loadedAssets);
    }
    // Both longs are boxed here, so the comparison is by value.
    if (!Objects.equals(this.level0RowCount, level0RowCount)) {
      long oldValue = this.level0RowCount;
      this.level0RowCount = level0RowCount;
      firePropertyChange("level0RowCount", oldValue, level0RowCount, this.level0RowCountAuto);
      // The other count is recomputed with refresh false, so the two setters do not call each
      // other back and forth. The bounding box is then refit to the new grid.
      if (refresh) {
        if (this.level0ColumnCountAuto) {
          applyLevel0ColumnCount(-1, false);
        }
        refreshBoundingBox(null);
      }
    }
    return (B) this;
  }

  /**
   * @deprecated superseded by {@link #setLevel0RowCount(long)}
   */
  @Deprecated
  public final B setLevel0RowCountAlias(long level0RowCount) {
    return setLevel0RowCount(level0RowCount);
  }

  /**
   * Set the level-0 column count.
   * If a value {@code < 0} is set, it is reset to automatic and the level-0 grid column count will be
   * computed.
   *
   * @param level0ColumnCount The (new) value of the level-0 column count
   * @return this builder (for chaining)
   * @throws IllegalArgumentException if the new value is greater than 15.
   * @see #setLevel0Size(long, long)
   */
  public final B setLevel0ColumnCount(long level0ColumnCount) {
    if (level0ColumnCount > 15) {
      throw new IllegalArgumentException("Level-0 column count > 15: " + level0ColumnCount);
    }
    return applyLevel0ColumnCount(level0ColumnCount, true);
  }

  B applyLevel0ColumnCount(long level0ColumnCount, boolean refresh) {
    this.level0ColumnCountAuto = level0ColumnCount < 0;
    if (level0ColumnCountAuto) {
      // This mirrors applyLevel0RowCount: a fixed row count constrains the computed column count.
      level0ColumnCount = TileStoreUtils.computeTileColumnCount(getBoundingBox(),
                                                                level0RowCountAuto ? -1 : getLevel0RowCount(),
                                                                defaultTileWidth(), defaultTileHeight(),
                                                                loadedAssets);
    }
    if (!Objects.equals(this.level0ColumnCount, level0ColumnCount)) {
      long oldValue = this.level0ColumnCount;
      this.level0ColumnCount = level0ColumnCount;
      firePropertyChange("level0ColumnCount", oldValue, level0ColumnCount, this.level0ColumnCountAuto);
      // Same recursion guard as for the row count: the inner call uses refresh false.
      if (refresh) {
        if (this.level0RowCountAuto) {
          applyLevel0RowCount(-1, false);
        }
        refreshBoundingBox(null);
      }
    }
    return (B) this;
  }

  /**
   * oldReference is non-null only when the geo-reference changed. An explicit box is then moved
   * from the old reference to the new one. If that transformation fails, the box is reapplied
   * untransformed.
   */
  void refreshBoundingBox(ILcdGeoReference oldReference) {
    if (this.boundingBoxAuto) {
      // An automatic box is recomputed from the assets without fitting to the grid. The counts are
      // refreshed right after.
      applyBoundingBox(null, false, false);
    } else {
      ILcdBounds bbox = this.boundingBox;
      if (oldReference != null) {
        try {
          bbox = FusionConverters.convertShapeToReference(
              FusionConverters.transformShape(bbox, oldReference, this.geoReference), this.geoReference);
        } catch (TransformationException ex) {
          // swallow
        }
      }
      applyBoundingBox(bbox, false, false);
    }
    refreshDerivedValues();
  }

  /**
   * Each count may constrain the other, so the order must stay the same everywhere.
   */
  void refreshDerivedValues() {
    // same order as in the constructor: column count first, then row count
    if (this.level0ColumnCountAuto) {
      applyLevel0ColumnCount(-1, false);
    }
    if (this.level0RowCountAuto) {
      applyLevel0RowCount(-1, false);
    }
    onDerivedValuesRefreshed();
  }

  /** Respond to the fact that derived values like {@link #getBoundingBox()} may have changed. */
  void onDerivedValuesRefreshed() {

  }

  /**
   * @deprecated superseded by {@link #setLevel0ColumnCount(long)}
   */
  @Deprecated
  public final B setLevel0ColumnCountAlias(long level0ColumnCount) {
    return setLevel0ColumnCount(level0ColumnCount);
  }

  /**
   * Set the level-0 grid dimension of the pyramid.
   * Neither the column count nor the row count may be greater than 15.
   *
   * @param cols the desired column count
   * @param rows the desired row count
   * @return this builder (for chaining)
   * @throws IllegalArgumentException if the new values are greater than 15.
   * @see #setLevel0RowCount(long)
   * @see #setLevel0ColumnCount(long)
   */
  public final B setLevel0Size(long cols, long rows) {
    // Columns are applied first. If rows is above 15, the exception is thrown after the column
    // count has already changed.
    return setLevel0ColumnCount(cols).setLevel0RowCount(rows);
  }

  /** The preferred native tile width of this pyramid, if constrained; -1 for no particular constraint. */
  int defaultTileWidth() {
    // Subclasses override this to constrain tile fitting and the level-0 count computation.
    return -1;
  }

  /** The preferred native tile height of this pyramid, if constrained; -1 for no particular constraint. */
  int defaultTileHeight() {
    return -1;
  }

  /**
   * @deprecated superseded by {@link #setLevel0Size(long, long)}
   */
  @Deprecated
  public final B setLevel0SizeAlias(long level0ColumnCount, long level0RowCount) {
    return setLevel0Size(level0ColumnCount, level0RowCount);
  }

  /**
   * Set the bounding box.
   * If the value passed is {@code null}, it is reset to automatic: it is computed from the tile sets
   * and fitted to the level-0 grid.
   *
   * @param boundingBox the desired bounding box
   * @return this builder (for chaining)
   */
  public final B setBoundingBox(ILcdBounds boundingBox) {
    // Fit is only used when the box is null. The value is then kept as pending, so a later
    // geo-reference apply converts it again. Passing null clears the pending box.
    applyBoundingBox(boundingBox, true, true);
    this.pendingBoundingBox = boundingBox;
    return (B) this;
  }

  B applyBoundingBox(ILcdBounds boundingBox, boolean refresh, boolean fit) {
    this.boundingBoxAuto = boundingBox == null;
    // An automatic box is the extent of the loaded assets. With fit, it is widened to the level-0
    // grid; fit needs both counts to be set already.
    if (boundingBoxAuto) {
      boundingBox = TileStoreUtils.computeExtentBounds(loadedAssets, geoReference);
      if (fit) {
        boundingBox = TileStoreUtils.fitBoundsToTile(boundingBox, getLevel0ColumnCount(), getLevel0RowCount(),
                                                     defaultTileWidth(), defaultTileHeight());
      }
    }
    // Every box, explicit or computed, is stored in the current geo-reference.
    boundingBox = FusionConverters.convertShapeToReference(boundingBox, this.geoReference);
    if (!Objects.equals(this.boundingBox, boundingBox)) {
      ILcdBounds oldValue = this.boundingBox;
      this.boundingBox = boundingBox;
      firePropertyChange("boundingBox", oldValue, boundingBox, boundingBoxAuto);
      // A new box changes the automatic level-0 counts, so they are recomputed.
      if (refresh) {
        refreshDerivedValues();
      }
    }
    return (B) this;
  }

  /**
   * @deprecated superseded by {@link #setBoundingBox(Bounds)}
   */
  @Deprecated
  public final B setBoundingBoxAlias(ILcdBounds boundingBox) {
    return setBoundingBox(boundingBox);
  }

  /**
   * Set the geo-reference.
   * If the value set is {@code null}, it is reset to automatic and the reference is derived from the underlying tile sets.
   *
   * @param geoReference the desired geo-reference
   * @return this builder (for chaining)
   */
  public final B setGeoReference(ILcdGeoReference geoReference) {
    return applyGeoReference(geoReference, true);
  }

  final B applyGeoReference(ILcdGeoReference geoReference, boolean refresh) {
    this.geoReferenceAuto = geoReference == null;
    if (geoReferenceAuto) {
      // Automatic means the reference shared by the loaded assets.
      geoReference = TileStoreUtils.commonReference(loadedAssets);
    }
    if (!Objects.equals(this.geoReference, geoReference)) {
      ILcdGeoReference oldValue = this.geoReference;
      this.geoReference = geoReference;
      firePropertyChange("geoReference", oldValue, geoReference, this.geoReferenceAuto);
      if (refresh) {
        // The old reference is passed so an explicit box can be transformed rather than
        // reinterpreted.
        refreshBoundingBox(oldValue);
      }
    }
    // A user defined bounding box was set before the geo-reference.
    if (pendingBoundingBox != null) {
      // This runs even when the reference did not change. It is cleared afterwards, so a pending
      // box is applied only once.
      applyBoundingBox(pendingBoundingBox, false, false);
      pendingBoundingBox = null;
    }
    return (B) this;
  }

  /**
   * @deprecated superseded by {@link #setGeoReference(GeoReference)}
   */
  @Deprecated
  public final B setGeoReferenceAlias(ILcdGeoReference geoReference) {
    return setGeoReference(geoReference);
  }

  /**
   * Set the general (imagery) format exposed by the pyramid.
   * If the value set is {@code null}, it is reset to automatic.
   *
   * @param format the desired format
   * @return this builder (for chaining)
   */
  public final B setFormat(String format) {
    return applyFormat(format, true);
  }

  B applyFormat(String format, boolean refresh) {
    // With an automatic format, the version becomes automatic only if no version is set now. An
    // explicit format never has an automatic version.
    this.formatAuto = format == null;
    if (this.formatAuto) {
      format = defaultFormat();
      this.formatVersionAuto = this.formatVersion == null;
    } else {
      this.formatVersionAuto = false;
    }
    if (!Objects.equals(this.format, format)) {
      String oldValue = this.format;
      this.format = format;
      firePropertyChange("format", oldValue, this.format, this.formatAuto);
      if (refresh) {
        // An automatic version is re-derived from the new format.
        updateFormatVersionIfAuto();
      }
    }
    return (B) this;
  }

  /** Derive the default format from the model's asset infos. */
  String defaultFormat() {
    return null;
  }

  void updateFormatVersionIfAuto() {
    if (this.formatVersionAuto) {
      // This goes through the public setter, so formatVersionAuto is recomputed from formatAuto.
      setFormatVersion(null);
    }
  }

  /**
   * Set the general (imagery) format version.
   * If the value set is {@code null} and the {@link #setFormat(String) format} is automatic, it is reset to automatic.
   *
   * @param formatVersion the desired format version
   * @return this builder (for chaining)
   */
  public final B setFormatVersion(String formatVersion) {
    return applyFormatVersion(formatVersion, true);
  }

  B applyFormatVersion(String formatVersion, boolean refresh) {
    // A null version stays null, not derived, when the format is explicit.
    this.formatVersionAuto = this.formatAuto && formatVersion == null;
    if (formatVersionAuto) {
      formatVersion = defaultFormatVersion();
    }
    if (!Objects.equals(this.formatVersion, formatVersion)) {
      String oldValue = this.formatVersion;
      this.formatVersion = formatVersion;
      firePropertyChange("formatVersion", oldValue, this.formatVersion, false);
    }
    return (B) this;
  }

  /** Derive the default format version from the model's asset infos. */
  String defaultFormatVersion() {
    return null;
  }

  /**
   * Set the format combination; convenience function for calling {@code setFormat(String)} followed by {@code setFormatVersion(String)}
   * with the given values.
   *
   * @param format the desired format
   * @param version the desired version for the given format
   * @return this builder (for chaining)
   */
  public final B setFormatAndVersion(String format, String version) {
    // The format must be set first because setFormatVersion reads formatAuto.
    return setFormat(format).setFormatVersion(version);
  }

  /**
   * @deprecated superseded by {@link #setFormat(String)}
   */
  @Deprecated
  public final B setFormatAlias(String format) {
    return setFormat(format);
  }

  /**
   * @deprecated superseded by {@link #setFormatVersion(String)}
   */
  @Deprecated
  public final B setFormatVersionAlias(String formatVersion) {
    return setFormatVersion(formatVersion);
  }

  /**
   * Set the asset infos.
   * The returned list of the {@link #getAssetInfos()} method cannot be modified, use this method to update the list.
   *
   * @param assetInfos the desired asset infos
   * @return this builder (for chaining)
   */
  public final B setAssetInfos(List<AssetInfo> assetInfos) {
    return replaceAssetInfos(assetInfos, true);
  }

  private B replaceAssetInfos(List<AssetInfo> assetInfos, boolean refresh) {
    // Reading through the getter freezes any pending list. That way the old and new lists are
    // separate objects, and the equality below compares contents.
    List<AssetInfo> oldList = getAssetInfos();
    List<AssetInfo> newList = ensureMutableAssetInfos();
    newList.clear();
    newList.addAll(assetInfos);
    // The loaded assets are rebuilt all or nothing, even when the infos are equal and no event
    // fires.
    loadedAssets.clear();
    for (AssetInfo assetInfo : assetInfos) {
      TileSetModel asset = lookupAsset(assetInfo);
      if (asset == null) {
        loadedAssets.clear();
        break;
      }
      loadedAssets.add(asset);
    }
    loadedAssets.trimToSize();
    if (!Objects.equals(oldList, newList)) {
      firePropertyChange("assetInfos", oldList, newList, false);
      if (refresh) {
        refreshAutoValues();
      }
    }
    return (B) this;
  }

  /**
   * @deprecated superseded by {@link #setAssetInfos(List)}
   */
  @Deprecated
  public final B setAssetInfosAlias(List<AssetInfo> assetInfos) {
    return setAssetInfos(assetInfos);
  }

  /**
   * Set the asset infos as varargs.
   * The returned list of the {@link #getAssetInfos()} method cannot be modified, use this method to update the list.
   *
   * @param assetInfos the desired asset infos
   * @return this builder (for chaining)
   */
  public final B setAssetInfos(AssetInfo... assetInfos) {
    // The array is wrapped without copying; replaceAssetInfos copies the elements anyway.
    return setAssetInfos(Arrays.asList(assetInfos));
  }

  /**
   * @deprecated superseded by {@link #setAssetInfos(AssetInfo...)}
   */
  @Deprecated
  public final B setAssetInfosAlias(AssetInfo... assetInfos) {
    return setAssetInfos(assetInfos);
  }

  /** Return a list that is ready for (or is being) mutation. */
  private List<AssetInfo> ensureMutableAssetInfos() {
    if (this.pendingAssetInfos == null) {
      this.pendingAssetInfos = new ArrayList<AssetInfo>(this.assetInfos);
      this.assetInfos = null;
    }
    return this.pendingAssetInfos;
  }

  /**
   * Set the scale denominators; the contents of the current list are replaced.
   *
   * @param scaleDenominators the desired scale denominators
   * @return this builder (for chaining)
   */
  public final B setScaleDenominators(List<Integer> scaleDenominators) {
    // Unlike asset infos, scale denominators fire no event and trigger no refresh.
    List<Integer> list = this.ensureMutableScaleDenominators();
    list.clear();
    list.addAll(scaleDenominators);
    return (B) this;
  }

  /**
   * @deprecated superseded by {@link #setScaleDenominators(List)}
   */
  @Deprecated
  public final B setScaleDenominatorsAlias(List<Integer> scaleDenominators) {
    return setScaleDenominators(scaleDenominators);
  }

  /**
   * Set the scale denominators; the contents of the current list are replaced.
   *
   * @param scaleDenominators the desired scale denominators
   * @return this builder (for chaining)
   */
  public final B setScaleDenominators(int... scaleDenominators) {
    // A null array throws NullPointerException in the loop, after the current list has been
    // cleared.
    List<Integer> temp = this.ensureMutableScaleDenominators();
    temp.clear();
    for (int denominator : scaleDenominators) {
      temp.add(denominator);
    }
    return (B) this;
  }

  /**
   * @deprecated superseded by {@link #setScaleDenominators(int...)}
   */
  @Deprecated
  public final B setScaleDenominatorsAlias(int... scaleDenominators) {
    return setScaleDenominators(scaleDenominators);
  }

  /** Return a list that is ready for (or is being) mutation. */
  private List<Integer> ensureMutableScaleDenominators() {
    if (this.pendingScaleDenominators == null) {
      this.pendingScaleDenominators = new ArrayList<Integer>(this.scaleDenominators);
      this.scaleDenominators = null;
    }
    return this.pendingScaleDenominators;
  }

  /**
   * Set the pyramid {@link LevelType}: {@code null} or one of the values {@link LevelType#DETAIL} or
   * {@link LevelType#OVERVIEW}.
   *
   * @param levelType the desired level-type
   * @return this builder (for chaining)
   */
  public final B setLevelType(LevelType levelType) {
    this.levelType = levelType;
    return (B) this;
  }

  /**
   * @deprecated superseded by {@link #setLevelType(LevelType)}
   */
  @Deprecated
  public final B setLevelTypeAlias(LevelType levelType) {
    return setLevelType(levelType);
  }

  /**
   * Set the comment - free text for use by applications.
   *
   * @param comment the desired comment
   * @return this builder (for chaining)
   */
  public final B setComment(String comment) {
    this.comment = comment;
    return (B) this;
  }

  /**
   * @deprecated superseded by {@link #setComment(String)}
   */
  @Deprecated
  public final B setCommentAlias(String comment) {
    return setComment(comment);
  }

  /**
   * Set the active flag.
   *
   * @param active if {@code true} sets the resource active.
   * @return this builder (for chaining)
   */
  public final B setActive(boolean active) {
    this.active = active;
    return (B) this;
  }

  /**
   * Set the active flag to {@code true}.
   *
   * @return this builder (for chaining)
   */
  public final B activate() {
    return setActive(true);
  }

  /**
   * Create the model described by this builder.
   *
   * @return the created instance
   */
  public abstract PyramidModel createTileStoreInfo();

  /**
   * @return the type, configured or computed from the asset infos
   */
  public final TileType getType() {
    return type;
  }

  /**
   * @return the feature flag configured, or {@code false} if it is not set.
   */
  public final boolean isFeatureFlag() {
    return featureFlag;
  }

  /**
   * Gets the user configured value, or the automatically computed value if none was configured.
   * @return the feature type styles
   */
  public List<FeatureTypeStyle> getFeatureTypeStyles() {
    return featureTypeStyles;
  }

  /**
   * Number of rows in the top-most (level-0) tile grid, configured or computed.
   *
   * @return the level-0 row count
   */
  public final long getLevel0RowCount() {
    return level0RowCount;
  }

  /**
   * Number of columns in the top-most (level-0) tile grid, configured or computed.
   *
   * @return the level-0 column count
   */
  public final long getLevel0ColumnCount() {
    return level0ColumnCount;
  }

  /**
   * @return the bounding box, configured or computed from the asset infos
   */
  public final ILcdBounds getBoundingBox() {
    return boundingBox;
  }

  /**
   * @return the general (imagery) format, configured or computed
   */
  public final String getFormat() {
    return format;
  }

  /**
   * @return the general (imagery) format version, configured or computed
   */
  public final String getFormatVersion() {
    return formatVersion;
  }

  /**
   * @return the geo-reference, configured or computed from the asset infos
   */
  public final ILcdGeoReference getGeoReference() {
    return geoReference;
  }

  /**
   * @return the (list of) asset infos configured
   */
  public final List<AssetInfo> getAssetInfos() {
    // The pending list is frozen into an unmodifiable view. The next mutation copies it, so a
    // returned list never changes afterwards.
    if (pendingAssetInfos != null) {
      assetInfos = Collections.unmodifiableList(pendingAssetInfos);
      pendingAssetInfos = null;
    }
    return assetInfos;
  }

  /**
   * @return the (list of) scale denominators configured
   */
  public final List<Integer> getScaleDenominators() {
    if (pendingScaleDenominators != null) {
      scaleDenominators = Collections.unmodifiableList(pendingScaleDenominators);
      pendingScaleDenominators = null;
    }
    return scaleDenominators;
  }

  /**
   * @return the level-type configured
   */
  public final LevelType getLevelType() {
    return levelType;
  }

  /**
   * @return the comment configured
   */
  public final String getComment() {
    return comment;
  }

  /**
   * @return the active setting
   */
  public final boolean isActive() {
    return active;
  }

  public final B addAssetInfo(AssetInfo assetInfo) {
    // An asset that cannot be resolved is still added as an info. Only the loaded assets skip it.
    return appendAssetInfo(assetInfo, lookupAsset(assetInfo));
  }

  /**
   * I/O and tile store failures both give null, meaning the asset is unresolved.
   */
  TileSetModel lookupAsset(AssetInfo assetInfo) {
    try {
      return this.assetLookup.findAsset(assetInfo.getId());
    } catch (IOException ex) {
      return null;
    } catch (TileStoreException ex) {
      return null;
    }
  }

  private B appendAssetInfo(AssetInfo assetInfo, TileSetModel asset) {
    // The old list must be taken before ensureMutableAssetInfos, which turns the field into a
    // fresh mutable copy.
    List<AssetInfo> oldValue = getAssetInfos();
    List<AssetInfo> newValue = ensureMutableAssetInfos();
    newValue.add(assetInfo);
    // The loaded assets grow only while they match every earlier info. After one miss they stop
    // growing, which keeps them a prefix of the infos.
    if (this.loadedAssets.size() == oldValue.size() && asset != null) {
      this.loadedAssets.add(asset);
    }
    // Unlike replaceAssetInfos, this always fires and refreshes, because the list always grows.
    firePropertyChange("assetInfos", oldValue, newValue, false);
    refreshAutoValues();
    return (B) this;
  }

  /**
   * Create and add an {@link AssetInfo} from the given info.
   *
   * @param assetDescriptor the model to add
   * @param label asset label
   * @return this builder (for chaining)
   */
  public final B addAssetInfo(TileSetModel assetDescriptor, String label) {
    return appendAssetInfo(new AssetInfo(assetDescriptor.getId(), label), assetDescriptor);
  }

  /**
   * Update properties with auto state, after the asset infos have changed. Only applied if the value changes.
   */
  void refreshAutoValues() {
    // The order matters: type, then format, then geo-reference, then the bounding box in that
    // reference, which also refreshes the level-0 counts, and finally the styles.
    if (this.typeAuto) {
      applyType(null, false);
    }

    this.updateFormatIfAuto();

    if (this.geoReferenceAuto) {
      applyGeoReference(null, false);
    }

    refreshBoundingBox(null);

    if (this.featureTypeStylesAuto) {
      applyFeatureTypeStyles(null, false);
    }
  }

  @Override
  void fireInitialProperties(PropertyChangeListener listener) {
    super.fireInitialProperties(listener);

    // Initial events carry null as the old value. The flag marks derived or unset values.
    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "type", null, type, type == null));
    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "geoReference", null, geoReference, geoReferenceAuto));
    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "boundingBox", null, boundingBox, boundingBoxAuto));

    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "level0RowCount", null, level0RowCount, this.level0RowCount < 0));
    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "level0ColumnCount", null, level0ColumnCount, this.level0ColumnCount < 0));

    // Reading through the getters freezes any pending lists before they are handed to the
    // listener.
    List<Integer> scaleDenominators = getScaleDenominators();
    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "scaleDenominators", null, scaleDenominators, scaleDenominators == null));

    List<AssetInfo> assetInfos = getAssetInfos();
    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "assetInfos", null, assetInfos, assetInfos == null));

    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "format", null, this.format, this.formatAuto));
    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "formatVersion", null, this.formatVersion, this.formatVersionAuto));
    listener.propertyChange(new FlaggedPropertyChangeEvent(this, "featureTypeStyles", null, this.featureTypeStyles, this.featureTypeStylesAuto));

  }

  @Override
  public AssetDescriptor createDescriptor() {
    return createTileStoreInfo();
  }
}
