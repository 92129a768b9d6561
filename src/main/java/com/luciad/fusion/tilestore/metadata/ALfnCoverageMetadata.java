package com.luciad.fusion.tilestore.metadata;

import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.tilestore.TLinTileStoreUtil;
import com.luciad.internal.fusion.tilestore.metadata.DefaultResourceMetadataResolver;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdNoBoundsException;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Base class for the metadata of coverages that are stored in a Fusion tile
 * store.
 *
 * <p>
 * The {@link ELfnDataType data type} of the tile store specifies what kind of
 * data it contains.
 * </p>
 *
 * <p>
 * The {@link #getLevel0RowCount() row} and {@link #getLevel0ColumnCount() column}
 * count of a tile store describe the tile layout at level 0.
 * </p>
 *
 * <p>
 * The {@link #getBoundingBox() bounding box} specifies the extent of the region
 * within which the tile store contains data, expressed in the coordinates of the
 * {@link #getGeoReference() geo reference}.
 * </p>
 *
 * <p>
 * The {@link #getFormat() format} and {@link #getFormatVersion() format version}
 * describe the data enclosed within the coverage.
 * </p>
 *
 * <p>
 * The {@link #getScaleDenominators() scale denominators} of the tile store specify the
 * scales for which there is data in the store.
 * </p>
 *
 * <p>
 * The {@link #getAssetInfos assets} of the tile store specify the assets used as
 * the source of the tile data. Each one holds the ID and the status of the asset.
 * </p>
 */
public abstract class ALfnCoverageMetadata
    extends ALfnResourceMetadata
    implements ILcdBounded {

  private final ELfnDataType type;
  private final long level0RowCount;
  private final long level0ColumnCount;
  private final List<Integer> scaleDenominators;
  private final ILcdBounds boundingBox;
  private final ILcdGeoReference geoReference;
  private final String format;
  private final String formatVersion;
  private final ELfnDataDensity dataDensity;

  private final List<AssetInfo> assetInfos;
  private final String messageDigestAlgorithm;
  private final boolean ignoreNonFatalFailures;
  private final boolean assetSourcesInTileStore;
  private final List<TLcdSLDFeatureTypeStyle> featureTypeStyles;

  /**
   * Constructs a new coverage metadata.
   *
   * @param aId                      the ID
   * @param aName                    the name
   * @param aAbstract                the abstract
   * @param aUpdateSequence          the update sequence
   * @param aLastModified            when resource was last modified
   * @param aIso19115Metadata        the metadata
   * @param aType                    the data type
   * @param aLevel0RowCount          the row count
   * @param aLevel0ColumnCount       the column count
   * @param aBoundingBox             the bounding box
   * @param aGeoReference            the native geo reference
   * @param aFormat                  the MIME type
   * @param aFormatVersion           the format version
   * @param aAssetInfos              the asset infos, not {@code null}
   * @param aScaleDenominators       the list of scale denominators, not {@code null}
   * @param aDataDensity             the data density
   * @param aMessageDigestAlgorithm  the digest algorithm
   * @param aIgnoreNonFatalFailures  <code>true</code> if non-fatal failures should be ignored during management operations; <code>false</code> otherwise
   * @param aAssetSourcesInTileStore <code>true</code> if asset sources are inside this tile store; <code>false</code> otherwise
   * @param aFeatureTypeStyles       the feature type styles, not {@code null}
   */
  ALfnCoverageMetadata(
      String aId,
      String aName,
      String aAbstract,
      long aUpdateSequence,
      long aLastModified,
      TLcdISO19115Metadata aIso19115Metadata,
      ELfnDataType aType,
      long aLevel0RowCount,
      long aLevel0ColumnCount,
      ILcdBounds aBoundingBox,
      ILcdGeoReference aGeoReference,
      String aFormat,
      String aFormatVersion,
      List<AssetInfo> aAssetInfos,
      List<Integer> aScaleDenominators,
      ELfnDataDensity aDataDensity,
      String aMessageDigestAlgorithm,
      boolean aIgnoreNonFatalFailures,
      boolean aAssetSourcesInTileStore,
      List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles) {

    super(aId, aName, aAbstract, aUpdateSequence, aLastModified, aIso19115Metadata);

    // Asset infos and styles must be non-null, and scale denominators must not be negative; zero
    // is accepted. A null scale list fails on iteration. The lists are stored as given, not
    // copied.
    java.util.Objects.requireNonNull(aAssetInfos, "Asset infos are required");
    for (int scaleDenominator : aScaleDenominators) {
      if (scaleDenominator < 0) {
        throw new IllegalArgumentException("Invalid scale 1:" + scaleDenominator);
      }
    }
    java.util.Objects.requireNonNull(aFeatureTypeStyles, "Styles are required");

    type = aType;
    level0RowCount = aLevel0RowCount;
    level0ColumnCount = aLevel0ColumnCount;
    boundingBox = aBoundingBox;
    geoReference = aGeoReference;
    format = aFormat;
    formatVersion = aFormatVersion;
    assetInfos = aAssetInfos;
    scaleDenominators = aScaleDenominators;
    dataDensity = aDataDensity;
    messageDigestAlgorithm = aMessageDigestAlgorithm;
    ignoreNonFatalFailures = aIgnoreNonFatalFailures;
    assetSourcesInTileStore = aAssetSourcesInTileStore;
    featureTypeStyles = aFeatureTypeStyles;
  }

  /**
   * Indicates what kind of data the tile store contains.
   *
   * @return the data type
   */
  public ELfnDataType getType() {
    return type;
  }

  /**
   * Indicates whether the sources of a coverage are all kept in the tile store.
   *
   * @return <code>true</code> if the sources of this coverage are kept in the tile store; <code>false</code> otherwise
   */
  public boolean isAssetSourcesInTileStore() {
    return assetSourcesInTileStore;
  }

  /**
   * Returns the coverage feature type styles.
   *
   * @return the coverage feature type styles
   */
  public List<TLcdSLDFeatureTypeStyle> getFeatureTypeStyles() {
    return featureTypeStyles;
  }

  /**
   * Returns the number of rows in the level-0 tile layout of the tile store.
   *
   * @return the row count
   */
  public long getLevel0RowCount() {
    return level0RowCount;
  }

  /**
   * Returns the number of columns in the level-0 tile layout of the tile store.
   *
   * @return the column count
   */
  public long getLevel0ColumnCount() {
    return level0ColumnCount;
  }

  /**
   * Returns the bounding box of the tile store.
   *
   * <p>It is expressed in the coordinates of the geo reference returned by
   * {@link #getGeoReference()}.</p>
   *
   * @return the bounding box
   */
  public ILcdBounds getBoundingBox() {
    return boundingBox;
  }

  /**
   * Returns the native geo reference of the tile store.
   *
   * @return the geo reference
   */
  public ILcdGeoReference getGeoReference() {
    return geoReference;
  }

  /**
   * Returns the format of the tiles in the tile store.
   *
   * @return the tile format MIME type
   */
  public String getFormat() {
    return format;
  }

  /**
   * The format version of the tiles in the tile store, or {@code null}
   * if unspecified.
   *
   * @return the version, may be {@code null}
   */
  public String getFormatVersion() {
    return formatVersion;
  }

  /**
   * Returns the list of sources of the tile store.
   *
   * @return the asset infos, not {@code null}
   */
  public List<AssetInfo> getAssetInfos() {
    return assetInfos;
  }

  /**
   * Returns the list of scale denominators of the tile store.
   *
   * @return the list of scale denominators, not {@code null}
   */
  public List<Integer> getScaleDenominators() {
    return scaleDenominators;
  }

  /**
   * Returns an indicator describing the density of the data in the tile store.
   *
   * @return the data density
   */
  public ELfnDataDensity getDataDensity() {
    return dataDensity;
  }

  /**
   * Returns the bounds of the tile store, which are its {@link #getBoundingBox() bounding box}.
   *
   * @return the bounding box
   */
  @Override
  public ILcdBounds getBounds() {
    return getBoundingBox();
  }

  /**
   * Returns the algorithm to be used evaluate checksums for chunks to be checked.
   *
   * @return the algorithm to be used to evaluate checksums for chunks to be checked
   */
  public String getMessageDigestAlgorithm() {
    return messageDigestAlgorithm;
  }

  /**
   * Indicates whether non-fatal failures should be ignored during management operations.
   *
   * @return <code>true</code> if non-fatal failures should be ignored during management operations; <code>false</code> otherwise
   */
  public boolean isIgnoreNonFatalFailures() {
    return ignoreNonFatalFailures;
  }

  /**
   * Two objects are equal only when they are of the same concrete class. Subclass state beyond
   * this class is compared only if a subclass overrides this method.
   */
  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }
    return equalsCoverage((ALfnCoverageMetadata) aObject);
  }

  boolean equalsCoverage(ALfnCoverageMetadata aThat) {
    if (!super.matchesFields(aThat)) {
      return false;
    }

    if (assetSourcesInTileStore != aThat.assetSourcesInTileStore) {
      return false;
    }

    if (ignoreNonFatalFailures != aThat.ignoreNonFatalFailures) {
      return false;
    }

    if (level0ColumnCount != aThat.level0ColumnCount) {
      return false;
    }

    if (level0RowCount != aThat.level0RowCount) {
      return false;
    }

    if (!assetInfos.equals(aThat.assetInfos)) {
      return false;
    }

    if (!boundingBox.equals(aThat.boundingBox)) {
      return false;
    }

    if (dataDensity != aThat.dataDensity) {
      return false;
    }

    // Styles use data-object-aware equality, matching the hash computed in hashCode.
    if (!TLinDataObjectHelper.dataObjectAwareEquals(featureTypeStyles, aThat.featureTypeStyles)) {
      return false;
    }

    // Format, format version and digest algorithm may be null. Bounding box, geo reference, asset
    // infos and scale denominators are dereferenced directly and must be non-null.
    if (format != null ? !format.equals(aThat.format) : aThat.format != null) {
      return false;
    }

    if (formatVersion != null ? !formatVersion.equals(aThat.formatVersion) : aThat.formatVersion != null) {
      return false;
    }

    if (!geoReference.equals(aThat.geoReference)) {
      return false;
    }

    if (messageDigestAlgorithm != null ? !messageDigestAlgorithm.equals(aThat.messageDigestAlgorithm) : aThat.messageDigestAlgorithm != null) {
      return false;
    }

    if (!scaleDenominators.equals(aThat.scaleDenominators)) {
      return false;
    }

    if (type != aThat.type) {
      return false;
    }

    return true;
  }

  /**
   * Every field compared in equalsCoverage is hashed here with the same null handling. The long
   * counts are folded into an int the way Long.hashCode does.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (type != null ? type.hashCode() : 0);
    result = 31 * result + (int) (level0RowCount ^ (level0RowCount >>> 32));
    result = 31 * result + (int) (level0ColumnCount ^ (level0ColumnCount >>> 32));
    result = 31 * result + scaleDenominators.hashCode();
    result = 31 * result + boundingBox.hashCode();
    result = 31 * result + geoReference.hashCode();
    result = 31 * result + (format != null ? format.hashCode() : 0);
    result = 31 * result + (formatVersion != null ? formatVersion.hashCode() : 0);
    result = 31 * result + (dataDensity != null ? dataDensity.hashCode() : 0);
    result = 31 * result + assetInfos.hashCode();
    result = 31 * result + (messageDigestAlgorithm != null ? messageDigestAlgorithm.hashCode() : 0);
    result = 31 * result + (ignoreNonFatalFailures ? 1 : 0);
    result = 31 * result + (assetSourcesInTileStore ? 1 : 0);
    result = 31 * result + TLinDataObjectHelper.dataObjectAwareHashCode(featureTypeStyles);
    return result;
  }

  /**
   * Returns a builder initialized with the values of this coverage metadata.
   *
   * @return a builder initialized with the attributes of this metadata
   */
  @Override
  public abstract Builder<?> asBuilder();

  /**
   * Returns a builder initialized with the values of this coverage metadata.
   *
   * @param aResolver a non-default metadata resolver
   *
   * @return a builder initialized with the attributes of this metadata
   */
  public abstract Builder<?> asBuilder(ILfnResourceMetadataResolver aResolver);

  /**
   * Information about an asset of the tile store.
   *
   * <p>
   * The {@link #getId() id} is the ID of the asset's metadata, the
   * {@link #getStatus() status} tells whether the asset is complete.
   * </p>
   */
  public static class AssetInfo {
    /**
     * Status indicating that the asset with this status is incomplete.
     *
     * @see #getStatus()
     */
    public static final String STATUS_INCOMPLETE = "INCOMPLETE";
    /**
     * Status indicating that the asset with this status is complete.
     *
     * @see #getStatus()
     */
    public static final String STATUS_COMPLETE = "COMPLETE";

    private final String id;
    private final String status;

    /**
     * Creates a new asset info.
     *
     * @param aId     the ID
     * @param aStatus the status
     *
     * @see #getId()
     * @see #getStatus()
     */
    public AssetInfo(String aId, String aStatus) {
      // Both id and status are required because equals and hashCode dereference them without null
      // checks.
      if (aId == null) {
        throw new NullPointerException("ID is required");
      }
      if (aStatus == null) {
        throw new NullPointerException("Status is required");
      }
      id = aId;
      status = aStatus;
    }

    /**
     * The ID of this asset.
     *
     * @return the ID of this asset
     */
    public String getId() {
      return id;
    }

    /**
     * The status of this asset.
     *
     * @return the status, not {@code null}
     *
     * @see #STATUS_COMPLETE
     * @see #STATUS_INCOMPLETE
     */
    public String getStatus() {
      return status;
    }

    @Override
    public boolean equals(Object aObject) {
      if (this == aObject) {
        return true;
      }
      if (aObject == null || getClass() != aObject.getClass()) {
        return false;
      }

      AssetInfo that = (AssetInfo) aObject;

      if (!id.equals(that.id)) {
        return false;
      }
      if (!status.equals(that.status)) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = id.hashCode();
      result = 31 * result + status.hashCode();
      return result;
    }

    @Override
    public String toString() {
      return id + ":" + status;
    }
  }

  /**
   * Base class for builders of coverage metadata.
   *
   * <p>Some properties have a default value that is derived from other properties; a
   * flag tells whether such a property is derived. Invoking the setter with {@code null}
   * (or a negative count) resets a property to its default value. Invoking the setter
   * with a value overrides the property.</p>
   *
   * <p>Properties of a builder can <em>cascade</em> from other properties. This happens when a change to
   * one property triggers changes in another, derived property. For example, changing the format may
   * reset a derived format version.</p>
   *
   * @param <B> the type of actual builder class
   */
  abstract static public class Builder<B extends Builder<B>>
      extends ALfnResourceMetadata.Builder<B> {
    /**
     * A value of -1 marks a count that has not been set yet. Any negative value passed to a setter
     * means "derive".
     */
    private long level0RowCount = -1L;
    boolean level0RowCountDerived;
    private long level0ColumnCount = -1L;
    boolean level0ColumnCountDerived;
    private ILcdBounds boundingBox;
    private ILcdBounds pendingBoundingBox;
    boolean boundingBoxDerived;
    private ILcdGeoReference geoReference;
    boolean geoReferenceDerived;
    private String format;
    private boolean formatDerived;
    private String formatVersion;
    private boolean formatVersionDerived;
    private List<AssetInfo> assetInfos;
    private List<AssetInfo> pendingAssetInfos;
    private List<Integer> scaleDenominators;
    private List<Integer> pendingScaleDenominators;
    private ELfnDataDensity dataDensity;
    private ELfnDataType type;
    private boolean typeDerived;
    private boolean assetSourcesInTileStore = false;
    private String messageDigestAlgorithm;
    private boolean ignoreNonFatalFailures;
    private List<TLcdSLDFeatureTypeStyle> featureTypeStyles;
    boolean featureTypeStylesDerived;

    /**
     * This list is either empty or holds exactly one resolved metadata per asset info, in the same
     * order.
     */
    final ArrayList<ALfnAssetMetadata> assetMetadatas; // resolved asset metadata, used to derive default property values
    final ILfnResourceMetadataResolver resourceMetadataResolver; // for the assetMetadatas field

    /**
     * Constructor.
     *
     * @param aId                      the resource ID
     * @param aName                    the name
     * @param aAbstract                the abstract
     * @param aUpdateSequence          the update sequence
     * @param aModificationTime        the last modification time
     * @param aIso19115Metadata        the ISO 19115 metadata
     * @param aType                    the data type
     * @param aLevel0RowCount          the number of rows at level 0
     * @param aLevel0ColumnCount       the number of columns at level 0
     * @param aBoundingBox             the bounding box
     * @param aGeoReference            the native geo reference
     * @param aFormat                  the tile format MIME type
     * @param aFormatVersion           the format version
     * @param aAssetInfos              the asset infos
     * @param aScaleDenominators       the scale denominators
     * @param aDataDensity             the data density
     * @param aMessageDigestAlgorithm  the digest algorithm
     * @param aIgnoreNonFatalFailures  whether non-fatal failures should be ignored during management operations
     * @param aAssetSourcesInTileStore <code>true</code> if asset sources are inside this tile store; <code>false</code> otherwise
     * @param aFeatureTypeStyles       the feature type styles
     * @param aResolver                the resource metadata resolver for the asset metadatas of the asset infos
     */
    Builder(
        String aId,
        String aName,
        String aAbstract,
        long aUpdateSequence,
        long aModificationTime,
        TLcdISO19115Metadata aIso19115Metadata,
        ELfnDataType aType,
        long aLevel0RowCount,
        long aLevel0ColumnCount,
        ILcdBounds aBoundingBox,
        ILcdGeoReference aGeoReference,
        String aFormat,
        String aFormatVersion,
        List<AssetInfo> aAssetInfos,
        List<Integer> aScaleDenominators,
        ELfnDataDensity aDataDensity,
        String aMessageDigestAlgorithm,
        boolean aIgnoreNonFatalFailures,
        boolean aAssetSourcesInTileStore,
        List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles,
        ILfnResourceMetadataResolver aResolver
    ) {
      super(aId, aName, aAbstract, aUpdateSequence, aModificationTime, aIso19115Metadata);
      // The resolver is assigned before the asset loop because resolveAssetMetadata reads it.
      resourceMetadataResolver = DefaultResourceMetadataResolver.orDefault(aResolver);
      assetMetadatas = new ArrayList<>(aAssetInfos.size());
      // assetMetadatas is all or nothing. If any asset cannot be resolved, the list is emptied, so
      // defaults are derived either from every asset or from none.
      for (AssetInfo assetInfo : aAssetInfos) {
        ALfnAssetMetadata assetMetadata = resolveAssetMetadata(assetInfo);
        if (assetMetadata == null) {
          assetMetadatas.clear();
          break;
        }
        assetMetadatas.add(assetMetadata);
      }
      assetMetadatas.trimToSize();

      // Order matters here. The geo reference comes first, then the bounding box, whose default
      // needs the reference. Type follows, then the layout counts, whose defaults need the
      // bounding box, then format, whose version rule needs formatDerived. Nothing cascades during
      // construction.
      applyGeoReference(aGeoReference, false)
          .applyBoundingBox(aBoundingBox, false, false)
          .applyType(aType, false)
          .applyLevel0ColumnCount(aLevel0ColumnCount, false)
          .applyLevel0RowCount(aLevel0RowCount, false)
          .applyFormat(aFormat, false)
          .formatVersion(aFormatVersion, false)
          .applyFeatureTypeStyles(aFeatureTypeStyles, false);
      dataDensity = aDataDensity;
      assetInfos = aAssetInfos;
      scaleDenominators = aScaleDenominators;
      messageDigestAlgorithm = aMessageDigestAlgorithm;
      ignoreNonFatalFailures = aIgnoreNonFatalFailures;
      assetSourcesInTileStore = aAssetSourcesInTileStore;
    }

    /**
     * Sets the data type.
     *
     * <p>If the value is {@code null}, the default value
     * will be associated with the data type.</p>
     *
     * <p>Changing the type cascades to the format, which
     * is {@link #format(String) reset} if it was derived.</p>
     *
     * @param aType the data type
     *
     * @return this builder
     */
    public B type(ELfnDataType aType) {
      return applyType(aType, true);
    }

    /**
     * The assignment inside the condition records whether the value is derived before a null is
     * replaced by defaultType(). Passing null marks the type derived even when the resulting value
     * does not change.
     */
    B applyType(ELfnDataType aType, boolean aCascade) {
      if (typeDerived = aType == null) {
        aType = defaultType();
      }
      // Listeners and cascades fire only on an actual change. Re-applying the same value only
      // updates the derived flag.
      if (!Objects.equals(type, aType)) {
        ELfnDataType oldType = type;
        type = aType;
        firePropertyChange("type", oldType, aType, typeDerived);
        if (aCascade) {
          onTypeChanged();
        }
      }
      return (B) this;
    }

    /**
     * Returns the default data type for these data.
     *
     * @return the default data type.
     */
    abstract ELfnDataType defaultType();

    /**
     * Even when the type itself is explicit, a type change resets a derived format to the new
     * default.
     */
    void onTypeChanged() {
      if (formatDerived) {
        applyFormat(null, true);
      }
    }

    /**
     * Sets the data type.
     *
     * @param aType the data type
     *
     * @return this builder
     * @see #type(ELfnDataType)
     */
    public final B setType(ELfnDataType aType) {
      return type(aType);
    }

    /**
     * Sets whether the sources of the tile store should be kept in the tile store.
     *
     * {@code false} by default.
     *
     * @param aOn {@code true} when sources should be kept in the tile store; {@code false} when sources should be removed
     *
     * @return this builder
     */
    public final B assetSourcesInTileStore(boolean aOn) {
      assetSourcesInTileStore = aOn;
      return (B) this;
    }

    /**
     * Sets the feature type styles.
     *
     * <p>If a {@code null} list is specified, the default styles will be assigned.</p>
     *
     * @param aFeatureTypeStyles the feature type styles to set
     *
     * @return this builder
     */
    public final B featureTypeStyles(List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles) {
      // The given list is copied before it is applied, so later changes by the caller do not reach
      // the builder. A null list selects the default styles.
      return applyFeatureTypeStyles(ALfnResourceMetadata.unmodifiableCopyOf(aFeatureTypeStyles), true);
    }

    /**
     * Sets the feature type styles.
     *
     * @param aFeatureTypeStyles the feature type styles to set
     *
     * @return this builder
     */
    public final B featureTypeStyles(TLcdSLDFeatureTypeStyle... aFeatureTypeStyles) {
      return applyFeatureTypeStyles(ALfnResourceMetadata.unmodifiableListOf(aFeatureTypeStyles), true);
    }

    B applyFeatureTypeStyles(List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles, boolean aCascade) {
      if (featureTypeStylesDerived = aFeatureTypeStyles == null) {
        aFeatureTypeStyles = defaultFeatureTypeStyles();
      }
      if (!TLinDataObjectHelper.dataObjectAwareEquals(featureTypeStyles, aFeatureTypeStyles)) {
        List<TLcdSLDFeatureTypeStyle> oldFeatureTypeStyles = featureTypeStyles;
        featureTypeStyles = aFeatureTypeStyles;
        firePropertyChange("featureTypeStyles", oldFeatureTypeStyles, aFeatureTypeStyles, featureTypeStylesDerived);
        if (aCascade) {
          onFeatureTypeStylesChanged();
        }
      }
      return (B) this;
    }

    List<TLcdSLDFeatureTypeStyle> defaultFeatureTypeStyles() {
      return TLinTileStoreUtil.getDefaultFeatureTypeStyles(assetMetadatas);
    }

    void onFeatureTypeStylesChanged() {
      // no-op
    }

    /**
     * Sets the number of rows in the identity tile layout at level 0.
     *
     * <p>If a negative number is specified, the
     * default value is assigned for the layout.</p>
     *
     * @param aLevel0RowCount the row count
     *
     * @return this builder
     */
    public final B level0RowCount(long aLevel0RowCount) {
      // Counts above 15 are rejected here, but negative counts pass. A negative count means the
      // value is derived.
      if (aLevel0RowCount > 15L) {
        throw new IllegalArgumentException("Level-0 row count > 15: " + aLevel0RowCount);
      }
      return applyLevel0RowCount(aLevel0RowCount, true);
    }

    B applyLevel0RowCount(long aLevel0RowCount, boolean aCascade) {
      // Rows are derived from the bounding box, the tile pixel size and the assets. For example,
      // with the column count fixed at 4, the fixed count is passed on; if the columns are derived
      // too, -1 is passed so the two defaults do not feed each other.
      if (level0RowCountDerived = aLevel0RowCount < 0) {
        // the column count is only taken into account when it is not derived itself
        aLevel0RowCount = TLinTileStoreUtil.getOptimalCoverageHeight(
            getBoundingBox(),
            level0ColumnCountDerived ? -1 : getLevel0ColumnCount(),
            getTilePixelWidth(),
            getTilePixelHeight(),
            assetMetadatas
        );
      }
      if (!Objects.equals(level0RowCount, aLevel0RowCount)) {
        long oldLevel0RowCount = level0RowCount;
        level0RowCount = aLevel0RowCount;
        firePropertyChange("level0RowCount", oldLevel0RowCount, aLevel0RowCount, level0RowCountDerived);
        if (aCascade) {
          // A derived column count is recomputed without cascading, so it cannot trigger this
          // method again. After that, the bounds and layout are refreshed.
          if (level0ColumnCountDerived) {
            applyLevel0ColumnCount(-1L, false);
          }
          updateBoundsForGeoReference(null);
        }
      }
      return (B) this;
    }

    /**
     * Sets the number of rows in the identity tile layout at level 0.
     *
     * @param aRowCount the row count
     *
     * @return this builder
     *
     * @see #level0RowCount(long)
     */
    public final B setLevel0RowCount(long aRowCount) {
      return this.level0RowCount(aRowCount);
    }

    /**
     * Sets the number of columns in the identity tile layout at level 0.
     *
     * <p>If a negative number is specified, the
     * default value is assigned for the layout.</p>
     *
     * @param aLevel0ColumnCount the column count
     *
     * @return this builder
     */
    public final B level0ColumnCount(long aLevel0ColumnCount) {
      if (aLevel0ColumnCount > 15L) {
        throw new IllegalArgumentException("Level-0 column count > 15: " + aLevel0ColumnCount);
      }
      return applyLevel0ColumnCount(aLevel0ColumnCount, true);
    }

    B applyLevel0ColumnCount(long aLevel0ColumnCount, boolean aCascade) {
      // This mirrors the row-count rule. A fixed row count constrains the derived column count,
      // and a derived row count is passed on as -1.
      if (level0ColumnCountDerived = aLevel0ColumnCount < 0) {
        // the row count is only taken into account when it is not derived itself
        aLevel0ColumnCount = TLinTileStoreUtil.getOptimalCoverageWidth(
            getBoundingBox(),
            level0RowCountDerived ? -1 : getLevel0RowCount(),
            getTilePixelWidth(),
            getTilePixelHeight(),
            assetMetadatas
        );
      }
      if (!Objects.equals(level0ColumnCount, aLevel0ColumnCount)) {
        long oldLevel0ColumnCount = level0ColumnCount;
        level0ColumnCount = aLevel0ColumnCount;
        firePropertyChange("level0ColumnCount", oldLevel0ColumnCount, aLevel0ColumnCount, level0ColumnCountDerived);
        if (aCascade) {
          // A derived row count is refreshed without cascading to avoid endless mutual recursion
          // between the two counts.
          if (level0RowCountDerived) {
            applyLevel0RowCount(-1L, false);
          }
          updateBoundsForGeoReference(null);
        }
      }
      return (B) this;
    }

    /**
     * A null argument means the geo reference did not change. A derived box is recomputed. An
     * explicit box is transformed from the old reference to the new one, and if it cannot be
     * transformed it is kept untransformed. The layout is recomputed afterwards in every case.
     */
    void updateBoundsForGeoReference(ILcdGeoReference aOldGeoReference) {
      if (boundingBoxDerived) {
        applyBoundingBox(null, false, false);
      } else {
        ILcdBounds currentBoundingBox = boundingBox;
        if (aOldGeoReference != null) {
          try {
            // The transformed bounds are made 2D-consistent for the new reference before they are
            // applied.
            currentBoundingBox = TLinCoreUtil.getConsistent2DBounds(TLinCoreUtil.transformBounds(currentBoundingBox, aOldGeoReference, geoReference), geoReference);
          } catch (TLcdNoBoundsException e) {
            // just use the previous bounds below as fallback
          }
        }
        applyBoundingBox(currentBoundingBox, false, false);
      }
      recomputeLayout();
    }

    /**
     * Columns are recomputed before rows. A derived row count therefore sees the final column
     * count only when that count is fixed, because derived counts are passed on as -1.
     */
    void recomputeLayout() {
      if (level0ColumnCountDerived) {
        applyLevel0ColumnCount(-1L, false);
      }
      if (level0RowCountDerived) {
        applyLevel0RowCount(-1L, false);
      }
      onLayoutChanged();
    }

    void onLayoutChanged() {
      // no-op
    }

    /**
     * Sets the number of columns in the identity tile layout at level 0.
     *
     * @param aColumnCount the column count
     *
     * @return this builder
     *
     * @see #level0ColumnCount(long)
     */
    public final B setLevel0ColumnCount(long aColumnCount) {
      return this.level0ColumnCount(aColumnCount);
    }

    /**
     * Sets the column and row count of the tile layout at level 0.
     *
     * @param aCoverageWidth  the column count
     * @param aCoverageHeight the row count
     *
     * @return this builder
     */
    public final B layout(long aCoverageWidth, long aCoverageHeight) {
      return this.level0ColumnCount(aCoverageWidth).level0RowCount(aCoverageHeight);
    }

    /**
     * -1 tells the layout and alignment helpers that no tile pixel size applies. Subclasses may
     * return real sizes.
     */
    int getTilePixelWidth() {
      return -1; // no particular alignment
    }

    int getTilePixelHeight() {
      return -1; // no particular alignment
    }

    /**
     * Sets the column and row count of the tile layout at level 0.
     *
     * @param aCoverageWidth  the column count
     * @param aCoverageHeight the row count
     *
     * @return this builder
     *
     * @see #layout(long, long)
     */
    public final B setCoverageLayout(long aCoverageWidth, long aCoverageHeight) {
      return layout(aCoverageWidth, aCoverageHeight);
    }

    /**
     * Sets the bounding box of the coverage.
     *
     * <p>If {@code null} is passed as a value,
     * the default value is assigned.</p>
     *
     * @param aBoundingBox the bounding box
     *
     * @return this builder
     */
    public final B boundingBox(ILcdBounds aBoundingBox) {
      // The explicit box is also remembered as pending, so a later geo reference change re-applies
      // it against the new reference.
      applyBoundingBox(aBoundingBox, true, true);
      pendingBoundingBox = aBoundingBox;
      return (B) this;
    }

    /**
     * Alignment to tile pixels applies only to a derived box and only when requested;
     * boundingBox(null) is the only call that asks for it. Every box, explicit or derived, is made
     * consistent with the current geo reference before it is compared.
     */
    B applyBoundingBox(ILcdBounds aBoundingBox, boolean aCascade, boolean aAlignWithPixels) {
      if (boundingBoxDerived = aBoundingBox == null) {
        aBoundingBox = TLinTileStoreUtil.getDefaultCoverageBoundingBox(assetMetadatas, geoReference);
        if (aAlignWithPixels) {
          aBoundingBox = TLinTileStoreUtil.alignBoundingBoxWithPixels(
              aBoundingBox,
              getLevel0ColumnCount(),
              getLevel0RowCount(),
              getTilePixelWidth(),
              getTilePixelHeight()
          );
        }
      }
      aBoundingBox = TLinCoreUtil.getConsistent2DBounds(aBoundingBox, geoReference);
      if (!Objects.equals(boundingBox, aBoundingBox)) {
        ILcdBounds oldBoundingBox = boundingBox;
        boundingBox = aBoundingBox;
        firePropertyChange("boundingBox", oldBoundingBox, aBoundingBox, boundingBoxDerived);
        if (aCascade) {
          recomputeLayout();
        }
      }
      return (B) this;
    }

    /**
     * Sets the bounding box of the coverage.
     *
     * @param aBoundingBox the bounding box
     *
     * @return this builder
     *
     * @see #boundingBox(ILcdBounds)
     */
    public final B setBoundingBox(ILcdBounds aBoundingBox) {
      return this.boundingBox(aBoundingBox);
    }

    /**
     * Sets the geo reference of the coverage, and transforms the current bounding box
     * to the new reference. When the bounding box can not be transformed, it is kept as is.
     *
     * <p>If {@code null} is passed as a value,
     * the default value is assigned.</p>
     *
     * @param aGeoReference the geo reference
     *
     * @return this builder
     */
    public final B geoReference(ILcdGeoReference aGeoReference) {
      return applyGeoReference(aGeoReference, true);
    }

    /**
     * Sets the geo reference of the coverage.
     *
     * @param aGeoReference the geo reference
     *
     * @return this builder
     *
     * @see #geoReference(ILcdGeoReference)
     */
    public final B setGeoReference(ILcdGeoReference aGeoReference) {
      return this.geoReference(aGeoReference);
    }

    /**
     * Runs first in the builder constructor because the default bounding box, row and column
     * counts all depend on the geo reference. A bounding box set before a geo reference existed is
     * kept in pendingBoundingBox and re-applied here, so it gets made consistent with the
     * reference that is finally in place.
     */
    final B applyGeoReference(ILcdGeoReference aGeoReference, boolean aCascade) {
      if (geoReferenceDerived = aGeoReference == null) {
        aGeoReference = TLinTileStoreUtil.getDefaultCoverageGeoReference(assetMetadatas);
      }
      if (!Objects.equals(geoReference, aGeoReference)) {
        ILcdGeoReference oldGeoReference = geoReference;
        geoReference = aGeoReference;
        firePropertyChange("geoReference", oldGeoReference, aGeoReference, geoReferenceDerived);
        if (aCascade) {
          updateBoundsForGeoReference(oldGeoReference);
        }
      }
      // The pending box is re-applied without cascading and is then cleared. It therefore takes
      // effect only on the first geo reference change after boundingBox(...) is called.
      if (pendingBoundingBox != null) {
        applyBoundingBox(pendingBoundingBox, false, false);
        pendingBoundingBox = null;
      }
      return (B) this;
    }

    /**
     * Changes the format of tiles in the tile store.
     *
     * <p>{@code null} means the default format is chosen. A derived
     * {@link #formatVersion(String) format version} follows the format change.</p>
     *
     * @param aMimeType the tile format MIME type, or {@code null} for the default format
     *
     * @return this builder
     */
    public final B format(String aMimeType) {
      return applyFormat(aMimeType, true);
    }

    /**
     * A null format marks both the format and the version as derived, but the version counts as
     * derived only when no version is set at present. An explicit format makes the version
     * explicit.
     */
    B applyFormat(String aMimeType, boolean aCascade) {
      if (formatDerived = aMimeType == null) {
        aMimeType = defaultFormat();
        formatVersionDerived = formatVersion == null;
      } else {
        formatVersionDerived = false;
      }
      if (!Objects.equals(format, aMimeType)) {
        String oldFormat = format;
        format = aMimeType;
        firePropertyChange("format", oldFormat, format, formatDerived);
        if (aCascade) {
          onFormatChanged();
        }
      }
      return (B) this;
    }

    /**
     * Returns the default format for these data.
     *
     * @return the default format for these data.
     */
    String defaultFormat() {
      // subclasses may override
      return null;
    }

    /**
     * This uses the public formatVersion(null), so the default version is used only when the
     * format is also derived.
     */
    void onFormatChanged() {
      if (formatVersionDerived) {
        formatVersion(null);
      }
    }

    /**
     * Changes the version of the tile format.
     *
     * @param aVersion the version, or {@code null} for default version
     *
     * @return this builder
     */
    public final B formatVersion(String aVersion) {
      return formatVersion(aVersion, true);
    }

    B formatVersion(String aVersion, boolean aCascade) {
      // A version is derived only when the format is derived too. For an explicit format, null is
      // stored as null and the default version is not used.
      if (formatVersionDerived = formatDerived && aVersion == null) {
        aVersion = defaultFormatVersion();
      }
      if (!Objects.equals(formatVersion, aVersion)) {
        String oldFormatVersion = formatVersion;
        formatVersion = aVersion;
        // This event always reports the version as not derived, while the initial events report
        // formatVersionDerived.
        firePropertyChange("formatVersion", oldFormatVersion, formatVersion, false);
      }
      return (B) this;
    }

    /**
     * Returns the default format version for these data.
     *
     * @return the default format version for these data.
     */
    String defaultFormatVersion() {
      // subclasses may override
      return null;
    }

    /**
     * Sets the tile format of the coverage.
     *
     * <p>The two arguments are interpreted as for {@link #format(String)} and
     * {@link #formatVersion(String)}.</p>
     *
     * @param aMimeType the tile format MIME type, or {@code null} for the default format
     * @param aVersion  the version, or {@code null} for default version
     *
     * @return this builder
     */
    public final B tileFormat(String aMimeType, String aVersion) {
      return format(aMimeType).formatVersion(aVersion);
    }

    /**
     * Changes the format of tiles in the tile store.
     *
     * @param aMimeType the tile format MIME type, or {@code null} for the default format
     *
     * @return this builder
     * @see #format(String)
     */
    public final B setFormat(String aMimeType) {
      return format(aMimeType);
    }

    /**
     * Changes the version of the tile format.
     *
     * @param aVersion the version, or {@code null} for default version
     *
     * @return this builder
     * @see #formatVersion(String)
     */
    public final B setFormatVersion(String aVersion) {
      return formatVersion(aVersion);
    }

    /**
     * Sets the assets used as the sources of the tile store.
     *
     * @param aAssetInfos the asset infos
     *
     * @return this builder
     */
    public final B assetInfos(List<AssetInfo> aAssetInfos) {
      return applyAssetInfos(aAssetInfos, true);
    }

    private final B applyAssetInfos(List<AssetInfo> aAssetInfos, boolean aCascade) {
      // The same snapshot-then-copy order applies here, so the equality check below compares the
      // old list with the new contents rather than one list with itself.
      List<AssetInfo> oldAssetInfos = getAssetInfos();
      List<AssetInfo> currentAssetInfos = ensureAssetInfosMutable();
      currentAssetInfos.clear();
      currentAssetInfos.addAll(aAssetInfos);

      assetMetadatas.clear();
      for (AssetInfo assetInfo : aAssetInfos) {
        ALfnAssetMetadata assetMetadata = resolveAssetMetadata(assetInfo);
        if (assetMetadata == null) {
          assetMetadatas.clear();
          break;
        }
        assetMetadatas.add(assetMetadata);
      }
      assetMetadatas.trimToSize();

      // The event fires and the cascade runs only when the contents changed. assetMetadatas has
      // already been re-resolved either way.
      if (!Objects.equals(oldAssetInfos, currentAssetInfos)) {
        firePropertyChange("assetInfos", oldAssetInfos, currentAssetInfos, false);
        if (aCascade) {
          onAssetInfosChanged();
        }
      }
      return (B) this;
    }

    /**
     * Sets the asset infos of the tile store.
     *
     * @param aAssetInfos the asset infos
     *
     * @return this builder
     *
     * @see #assetInfos(List)
     */
    public final B setAssetInfos(List<AssetInfo> aAssetInfos) {
      return this.assetInfos(aAssetInfos);
    }

    /**
     * Sets the assets used as the sources of the tile store.
     *
     * @param aAssetInfos the asset infos
     *
     * @return this builder
     */
    public final B assetInfos(AssetInfo... aAssetInfos) {
      return assetInfos(Arrays.asList(aAssetInfos));
    }

    /**
     * Sets the asset infos of the tile store.
     *
     * @param aAssetInfos the asset infos
     *
     * @return this builder
     *
     * @see #assetInfos(AssetInfo...)
     */
    public final B setAssetInfos(AssetInfo... aAssetInfos) {
      return this.assetInfos(aAssetInfos);
    }

    /**
     * The list is copied on first write and the shared list is dropped. A list handed out by a
     * getter is unmodifiable and is never changed afterwards. getAssetInfos() turns the pending
     * copy back into an unmodifiable view.
     */
    private List<AssetInfo> ensureAssetInfosMutable() {
      if (pendingAssetInfos == null) {
        pendingAssetInfos = new ArrayList<>(assetInfos);
        assetInfos = null;
      }
      return pendingAssetInfos;
    }

    /**
     * Sets the scale denominators of the coverage.
     *
     * @param aScaleDenominators the scale denominators
     *
     * @return this builder
     *
     * @see #scaleDenominators(int...)
     */
    public final B scaleDenominators(List<Integer> aScaleDenominators) {
      List<Integer> currentScaleDenominators = ensureScaleDenominatorsMutable();
      currentScaleDenominators.clear();
      currentScaleDenominators.addAll(aScaleDenominators);
      return (B) this;
    }

    /**
     * Sets the scale denominators of the tile store.
     *
     * @param aScaleDenominators the scale denominators
     *
     * @return this builder
     *
     * @see #scaleDenominators(List)
     */
    public final B setScaleDenominators(List<Integer> aScaleDenominators) {
      return this.scaleDenominators(aScaleDenominators);
    }

    /**
     * Sets the scale denominators of the coverage.
     *
     * @param aScaleDenominators the scale denominators
     *
     * @return this builder
     *
     * @see #scaleDenominators(List)
     */
    public final B scaleDenominators(int... aScaleDenominators) {
      List<Integer> currentScaleDenominators = ensureScaleDenominatorsMutable();
      currentScaleDenominators.clear();
      for (int scaleDenominator : aScaleDenominators) {
        currentScaleDenominators.add(scaleDenominator);
      }
      return (B) this;
    }

    /**
     * Sets the scale denominators of the tile store.
     *
     * @param aScaleDenominators the scale denominators
     *
     * @return this builder
     *
     * @see #scaleDenominators(int...)
     */
    public final B setScaleDenominators(int... aScaleDenominators) {
      return this.scaleDenominators(aScaleDenominators);
    }

    /**
     * This is the same copy-on-write scheme as for asset infos. A list passed in by the
     * constructor or returned earlier is not modified in place.
     */
    private List<Integer> ensureScaleDenominatorsMutable() {
      if (pendingScaleDenominators == null) {
        pendingScaleDenominators = new ArrayList<>(scaleDenominators);
        scaleDenominators = null;
      }
      return pendingScaleDenominators;
    }

    /**
     * Sets the density of data for the tile store.
     *
     * @param aDataDensity the data density
     *
     * @return this builder
     */
    public final B dataDensity(ELfnDataDensity aDataDensity) {
      dataDensity = aDataDensity;
      return (B) this;
    }

    /**
     * Sets the density of data for the tile store.
     *
     * @param aDataDensity the data density
     *
     * @return this builder
     *
     * @see #dataDensity(ELfnDataDensity)
     */
    public final B setDataDensity(ELfnDataDensity aDataDensity) {
      return this.dataDensity(aDataDensity);
    }

    /**
     * Sets the algorithm to be used evaluate checksums for chunks to be checked.
     *
     * @param aMessageDigestAlgorithm the algorithm to be used evaluate checksums for chunks to be checked
     *
     * @return this builder
     */
    public final B messageDigestAlgorithm(String aMessageDigestAlgorithm) {
      messageDigestAlgorithm = aMessageDigestAlgorithm;
      return (B) this;
    }

    /**
     * Sets the algorithm to be used evaluate checksums for chunks to be checked.
     *
     * @param aMessageDigestAlgorithm the algorithm to be used evaluate checksums for chunks to be checked
     *
     * @return this builder
     *
     * @see #messageDigestAlgorithm(String)
     */
    public final B setMessageDigestAlgorithm(String aMessageDigestAlgorithm) {
      return this.messageDigestAlgorithm(aMessageDigestAlgorithm);
    }

    /**
     * Sets whether non-fatal failures should be ignored when executing management operations.
     *
     * @param aIgnoreNonFatalFailures <code>true</code> if non-fatal failures should be ignored during management operations; <code>false</code> otherwise
     *
     * @return this builder
     */
    public final B ignoreNonFatalFailures(boolean aIgnoreNonFatalFailures) {
      ignoreNonFatalFailures = aIgnoreNonFatalFailures;
      return (B) this;
    }

    /**
     * Tells non-fatal failures should be ignored when executing management operations.
     *
     * @return this builder
     *
     * @see #ignoreNonFatalFailures(boolean)
     */
    public final B ignoreNonFatalFailures() {
      return this.ignoreNonFatalFailures(true);
    }

    /**
     * Creates a coverage metadata using specified values.
     *
     * @return the coverage metadata
     */
    @Override
    public abstract ALfnCoverageMetadata build();

    /**
     * Returns the data type attribute value.
     *
     * @return the data type
     */
    public final ELfnDataType getType() {
      return type;
    }

    /**
     * Indicates whether the sources of the tile store should be kept in the tile store.
     *
     * @return {@code true} when sources are kept in the tile store; {@code false} when sources are not kept in the tile store
     */
    public final boolean isAssetSourcesInTileStore() {
      return assetSourcesInTileStore;
    }

    /**
     * Returns the styles.
     *
     * @return the feature type styles
     */
    public List<TLcdSLDFeatureTypeStyle> getFeatureTypeStyles() {
      return featureTypeStyles;
    }

    /**
     * Returns the number of rows of tiles at the root level.
     *
     * @return the row count at level 0
     */
    public final long getLevel0RowCount() {
      return level0RowCount;
    }

    /**
     * Returns the number of columns of tiles at the root level.
     *
     * @return the column count at level 0
     */
    public final long getLevel0ColumnCount() {
      return level0ColumnCount;
    }

    /**
     * Returns the bounding box of the tile store, expressed in the coordinates
     * of the geo reference returned by {@link #getGeoReference()}.
     *
     * @return the bounding box of the coverage
     */
    public final ILcdBounds getBoundingBox() {
      return boundingBox;
    }

    /**
     * Returns the tile format MIME type.
     *
     * @return the tile format
     */
    public final String getFormat() {
      return format;
    }

    /**
     * Returns the version of the tile format.
     *
     * @return the format version
     */
    public final String getFormatVersion() {
      return formatVersion;
    }

    /**
     * Returns the geo reference of the tile store.
     *
     * @return the native geo reference of the coverage
     */
    public final ILcdGeoReference getGeoReference() {
      return geoReference;
    }

    /**
     * Returns the asset infos of this coverage.
     *
     * @return the asset infos
     */
    public final List<AssetInfo> getAssetInfos() {
      // Freezing on read means later setters work on a new copy, so a list returned earlier keeps
      // its contents.
      if (pendingAssetInfos != null) {
        assetInfos = Collections.unmodifiableList(pendingAssetInfos);
        pendingAssetInfos = null;
      }
      return assetInfos;
    }

    /**
     * Returns the scale denominators of the tile store.
     *
     * @return the scale denominators
     */
    public final List<Integer> getScaleDenominators() {
      if (pendingScaleDenominators != null) {
        scaleDenominators = Collections.unmodifiableList(pendingScaleDenominators);
        pendingScaleDenominators = null;
      }
      return scaleDenominators;
    }

    /**
     * Returns an indicator describing the density of the data in the tile store.
     *
     * @return the data density
     */
    public final ELfnDataDensity getDataDensity() {
      return dataDensity;
    }

    /**
     * Tells whether non-fatal failures should be ignored when executing management operations.
     *
     * @return <code>true</code> if non-fatal failures should be ignored when executing management operations; <code>false</code> otherwise
     *
     * @see #ignoreNonFatalFailures(boolean)
     * @see #ignoreNonFatalFailures()
     */
    public final boolean isIgnoreNonFatalFailures() {
      return ignoreNonFatalFailures;
    }

    /**
     * Returns the algorithm to be used evaluate checksums for chunks to be checked.
     *
     * @return the algorithm to be used evaluate checksums for chunks to be checked
     *
     * @see #messageDigestAlgorithm(String)
     */
    public final String getMessageDigestAlgorithm() {
      return messageDigestAlgorithm;
    }

    /**
     * Adds an asset.
     *
     * <p>Derived properties are recomputed to take the added asset into account.</p>
     *
     * @param aAssetInfo the asset to add
     *
     * @return this builder
     */
    public final B addAssetInfo(AssetInfo aAssetInfo) {
      return appendAssetInfo(aAssetInfo, resolveAssetMetadata(aAssetInfo));
    }

    /**
     * An asset that cannot be read is reported as null, not as an exception. Callers treat null as
     * "cannot derive from assets".
     */
    ALfnAssetMetadata resolveAssetMetadata(AssetInfo aAssetInfo) {
      try {
        return (ALfnAssetMetadata) resourceMetadataResolver.getResourceMetadata(aAssetInfo.getId());
      } catch (IOException | TLfnServiceException ignored) {
        return null; // we can't resolve the asset...
      }
    }

    private final B appendAssetInfo(AssetInfo aAssetInfo, ALfnAssetMetadata aAssetMetadata) {
      // getAssetInfos() freezes any pending list into an unmodifiable one before
      // ensureAssetInfosMutable() copies it. This leaves oldAssetInfos as a separate snapshot for
      // the change event.
      List<AssetInfo> oldAssetInfos = getAssetInfos();
      List<AssetInfo> currentAssetInfos = ensureAssetInfosMutable();
      currentAssetInfos.add(aAssetInfo);
      // The new metadata is appended only when every earlier asset was resolved, which shows as
      // the two lists having equal size. One unresolved asset leaves assetMetadatas empty, and
      // adding to it would make defaults come from a partial set.
      if (assetMetadatas.size() == oldAssetInfos.size()) {
        if (aAssetMetadata != null) {
          assetMetadatas.add(aAssetMetadata);
        } else {
          assetMetadatas.clear();
        }
      }
      firePropertyChange("assetInfos", oldAssetInfos, currentAssetInfos, false);
      onAssetInfosChanged();
      return (B) this;
    }

    /**
     * Adds an asset.
     *
     * <p>Derived properties are recomputed to take the added asset into account.</p>
     *
     * @param aAssetMetadata   the asset metadata
     * @param aAssetInfoStatus the corresponding asset info status
     *
     * @return this builder
     *
     * @see #addAssetInfo(AssetInfo)
     */
    public final B addAssetInfo(ALfnAssetMetadata aAssetMetadata, String aAssetInfoStatus) {
      return appendAssetInfo(new AssetInfo(aAssetMetadata.getId(), aAssetInfoStatus), aAssetMetadata);
    }

    /**
     * Derived properties are refreshed in dependency order: type, then format via onTypeChanged,
     * then geo reference, then bounds and layout, then styles. onTypeChanged runs even when the
     * type did not change.
     */
    void onAssetInfosChanged() {
      if (typeDerived) {
        applyType((ELfnDataType) null, false);
      }
      onTypeChanged();
      if (geoReferenceDerived) {
        applyGeoReference(null, false);
      }
      updateBoundsForGeoReference(null);
      if (featureTypeStylesDerived) {
        applyFeatureTypeStyles(null, false);
      }
    }

    @Override
    void fireInitialPropertyChanges(PropertyChangeListener aPropertyChangeListener) {
      super.fireInitialPropertyChanges(aPropertyChangeListener);
      // Initial events report the current values with a null old value. For type and the level-0
      // counts, "derived" is inferred from a null or negative value instead of from the flags.
      aPropertyChangeListener.propertyChange(new ALfnResourceMetadata.DefaultablePropertyChangeEvent(this, "type", null, type, type == null));
      aPropertyChangeListener.propertyChange(new ALfnResourceMetadata.DefaultablePropertyChangeEvent(this, "geoReference", null, geoReference, geoReferenceDerived));
      aPropertyChangeListener.propertyChange(new ALfnResourceMetadata.DefaultablePropertyChangeEvent(this, "boundingBox", null, boundingBox, boundingBoxDerived));
      aPropertyChangeListener.propertyChange(new ALfnResourceMetadata.DefaultablePropertyChangeEvent(this, "level0RowCount", null, level0RowCount, level0RowCount < 0));
      aPropertyChangeListener.propertyChange(new ALfnResourceMetadata.DefaultablePropertyChangeEvent(this, "level0ColumnCount", null, level0ColumnCount, level0ColumnCount < 0));
      {
        // The getters freeze the pending lists, so each reported list is unmodifiable, and later
        // edits make a new copy.
        List<Integer> currentScaleDenominators = getScaleDenominators();
        aPropertyChangeListener.propertyChange(new ALfnResourceMetadata.DefaultablePropertyChangeEvent(this, "scaleDenominators", null, currentScaleDenominators, currentScaleDenominators == null));
      }
      {
        List<AssetInfo> currentAssetInfos = getAssetInfos();
        aPropertyChangeListener.propertyChange(new ALfnResourceMetadata.DefaultablePropertyChangeEvent(this, "assetInfos", null, currentAssetInfos, currentAssetInfos == null));
      }
      aPropertyChangeListener.propertyChange(new ALfnResourceMetadata.DefaultablePropertyChangeEvent(this, "format", null, format, formatDerived));
      aPropertyChangeListener.propertyChange(new ALfnResourceMetadata.DefaultablePropertyChangeEvent(this, "formatVersion", null, formatVersion, formatVersionDerived));
      aPropertyChangeListener.propertyChange(new ALfnResourceMetadata.DefaultablePropertyChangeEvent(this, "featureTypeStyles", null, featureTypeStyles, featureTypeStylesDerived));
    }
  }
}
