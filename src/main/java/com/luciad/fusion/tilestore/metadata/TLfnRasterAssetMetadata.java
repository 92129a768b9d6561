package com.luciad.fusion.tilestore.metadata;

import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.tilestore.metadata.TLinResolutionUtil;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Describes all required information to open a raster file, such as spatial extent,
 * details about the bands and pixel density.
 * <p>
 * The metadata is made up of one or more {@link RasterAssetPart asset parts}.
 * See {@link ALfnAssetMetadata.AssetPart} for more information.
 * </p>
 */
public class TLfnRasterAssetMetadata extends ALfnAssetMetadata {

  /**
   * Only the Builder calls this constructor, so every instance holds a list of RasterAssetPart.
   * The cast in getAssetParts relies on that.
   */
  private TLfnRasterAssetMetadata(String aId, String aName,
                                  String aAbstract,
                                  long aUpdateSequence,
                                  long aLastModified,
                                  TLcdISO19115Metadata aIso19115MetaData,
                                  List<RasterAssetPart> aAssetParts,
                                  ELfnDataType aType,
                                  String aFormat,
                                  List<ELfnDataType> aSupportedCoverageTypes,
                                  ILcdGeoReference aReference,
                                  ILcdShape aClippingShape,
                                  int aMinScaleDenominator,
                                  int aMaxScaleDenominator,
                                  URI aRoot,
                                  URI aLocation,
                                  List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles) {
    super(aId, aName, aAbstract, aUpdateSequence, aLastModified, aIso19115MetaData, aAssetParts, aType, aFormat, aSupportedCoverageTypes, aReference, aClippingShape, aMinScaleDenominator, aMaxScaleDenominator, aRoot, aLocation, aFeatureTypeStyles);
  }

  /**
   * The unchecked cast holds because build() is the only path to an instance, and it passes in the
   * RasterAssetPart list it built.
   */
  @Override
  public List<RasterAssetPart> getAssetParts() {
    //noinspection unchecked
    return (List<RasterAssetPart>) super.getAssetParts();
  }

  /**
   * Returns the maximum pixel density (pd) amongst all asset parts.
   *
   * @return The maximum pixel density of any asset part.
   *
   * @see RasterAssetPart#getPixelDensity()
   */
  public double getPixelDensity() {
    // Starting at 0 means an asset with no parts, or whose parts have no resolutions, reports a
    // density of 0. Example: parts with densities 2.0 and 5.0 give 5.0.
    double pd = 0;
    for (RasterAssetPart rasterAssetPart : getAssetParts()) {
      pd = Math.max(rasterAssetPart.getPixelDensity(), pd);
    }
    return pd;
  }

  /**
   * Returns all parameters for all parts of the asset.
   *
   * @return All distinct parameters of all parts.
   */
  public List<TLcdEarthMultivaluedDataParameter> getParameters() {
    // The linked set drops parameters that several parts share. It keeps the order in which they
    // are first met, part by part, so the first part's parameters come first.
    Set<TLcdEarthMultivaluedDataParameter> parameters = new LinkedHashSet<TLcdEarthMultivaluedDataParameter>();
    for (RasterAssetPart rasterAssetPart : getAssetParts()) {
      parameters.addAll(rasterAssetPart.getParameters());
    }
    // The caller gets an unmodifiable snapshot. Parts added later do not show in it, and it cannot
    // be edited.
    return Collections.unmodifiableList(new ArrayList<TLcdEarthMultivaluedDataParameter>(parameters));
  }

  @Override
  public void accept(ALfnResourceMetadataVisitor aVisitor) {
    aVisitor.visit(this);
  }

  @Override
  public Builder asBuilder() {
    return newBuilder(this);
  }

  /**
   * A fresh builder starts with no asset parts. The other fields hold null or -1 until they are
   * set.
   */
  public static Builder newBuilder() {
    return new Builder(null,
            null,
            null,
            -1,
            -1,
            null,
            Collections.<RasterAssetPart>emptyList(),
            null,
            null,
            null,
            null,
            null,
            -1,
            -1,
            null,
            null,
            null);
  }

  /**
   * Field values, including the part list, are passed over as they are. Only the feature type
   * styles go through cloneStyles.
   */
  public static Builder newBuilder(TLfnRasterAssetMetadata aTemplate) {
    return new Builder(aTemplate.getId(),
            aTemplate.getName(),
            aTemplate.getAbstract(),
            aTemplate.getUpdateSequence(),
            aTemplate.getGlobalUpdateSequence(),
            aTemplate.getISO19115Metadata(),
            aTemplate.getAssetParts(),
            aTemplate.getType(),
            aTemplate.getFormat(),
            aTemplate.getSupportedCoverageTypes(),
            aTemplate.getGeoReference(),
            aTemplate.getClippingShape(),
            aTemplate.getMinScaleDenominator(),
            aTemplate.getMaxScaleDenominator(),
            aTemplate.getRoot(),
            aTemplate.getLocation(),
            cloneStyles(aTemplate.getFeatureTypeStyles()));
  }

  /**
   * Describes a plane, or part of it that is made up of other planes in different files. See {@link ALfnAssetMetadata.AssetPart} for more information.
   */
  public static class RasterAssetPart extends ALfnAssetMetadata.AssetPart {
    /**
     * The lists are kept exactly as passed in; the constructor itself does not copy them. The
     * public builder setters hand in unmodifiable copies.
     */
    private final List<TLfnResolution> resolutions;
    private final List<TLcdEarthMultivaluedDataParameter> parameters;
    private final ELcdImageSamplingMode fSamplingMode;
    private final TileSetStructure tileSetStructure;
    private final List<ILcdDimension<?>> dimensions;
    private final List<? extends ALcdBandSemantics> fBandSemantics;
    private final int fIndex;

    /**
     * Cache for hashCode(). The part fields it covers are final, so the cached value stays valid
     * as long as super.hashCode() does not change.
     */
    private boolean hashCodePending = true;
    private int cachedHashCode = 0;

    /**
     * Creates a new asset part with the given properties.
     *
     * @param aRoot              The location relative to which other URI's can be resolved.
     * @param aLocation          The asset part location. This is resolved relative to the root.
     * @param aBoundingBox       The bounding box of this plane, expressed in the geo reference of the data set.
     * @param aResolutions       The resolutions that this asset part contains. Must not be null.
     * @param aParameters        The parameters that this asset part contains. Must not be null.
     * @param aSamplingMode      The sampling mode used in this file. Must not be null.
     * @param aTileSetStructure  The tile structure for this asset part, if it is tiled.
     * @param aBandSemantics     Semantics describing the bands in this asset part. Must not be null.
     * @param aDimensions        The dimensions of this asset part. Must not be null.
     * @param aIndex             The index of the initial raster of the coverage in this asset part.
     */
    private RasterAssetPart(URI aRoot, URI aLocation, ILcdBounds aBoundingBox, List<TLfnResolution> aResolutions,
                            List<TLcdEarthMultivaluedDataParameter> aParameters, ELcdImageSamplingMode aSamplingMode,
                            TileSetStructure aTileSetStructure,
                            List<ILcdDimension<?>> aDimensions, List<? extends ALcdBandSemantics> aBandSemantics, int aIndex) {
      // These checks run only when the builder builds the part. A builder setter that accepted
      // null, such as samplingMode(null), therefore fails here with a NullPointerException. The
      // tile set structure may be null, and the index is not range-checked.
      super(aRoot, aLocation, aBoundingBox);
      Objects.requireNonNull(aResolutions, "Resolutions must not be null");
      Objects.requireNonNull(aSamplingMode, "Sampling mode must not be null");
      Objects.requireNonNull(aParameters, "Parameters must not be null");
      Objects.requireNonNull(aDimensions, "Dimensions must not be null");
      Objects.requireNonNull(aBandSemantics, "Band semantics must not be null");
      this.resolutions = aResolutions;
      this.parameters = aParameters;
      this.fSamplingMode = aSamplingMode;
      this.tileSetStructure = aTileSetStructure;
      this.dimensions = aDimensions;
      this.fBandSemantics = aBandSemantics;
      this.fIndex = aIndex;
    }

    /**
     * Returns the dimensions of this asset part.
     *
     * @return The dimensions of this asset part, never null.
     */
    public List<ILcdDimension<?>> getDimensions() {
      return dimensions;
    }

    /**
     * Returns the pixel density (pd) of the last resolution, or 0 if there are no resolutions.
     *
     * @return The pixel density of the last resolution.
     */
    public double getPixelDensity() {
      // Only the last resolution counts, so the order of the list decides which one that is. An
      // empty list gives 0, which the asset-level maximum passes over unless every part is empty.
      return resolutions.isEmpty() ? 0 : TLinResolutionUtil.resolutionToPixelDensity(resolutions.get(resolutions.size() - 1));
    }

    /**
     * Returns the different resolutions for this asset part.
     *
     * @return The list of resolutions, never null.
     */
    public List<TLfnResolution> getResolutions() {
      return resolutions;
    }

    /**
     * Returns the parameters for this asset part.
     *
     * @return The list of parameters, never null.
     */
    public List<TLcdEarthMultivaluedDataParameter> getParameters() {
      return parameters;
    }

    /**
     * Returns the sampling mode used in this file.
     *
     * @return The sampling mode, never null.
     */
    public ELcdImageSamplingMode getSamplingMode() {
      return fSamplingMode;
    }

    /**
     * Returns the tile set structure for this asset part, or null if it has none.
     *
     * @return The tile structure, or null.
     */
    public TileSetStructure getTileSetStructure() {
      return tileSetStructure;
    }

    /**
     * Returns a list of {@link ALcdBandSemantics} for the bands in this asset part.
     *
     * @return The semantics of the bands of this asset part.
     */
    public List<? extends ALcdBandSemantics> getBandSemantics() {
      return fBandSemantics;
    }

    /**
     * Returns the index of the initial raster in the coverage contained in this asset part.
     *
     * @return The initial index of the raster in the coverage.
     */
    public int getIndex() {
      return fIndex;
    }

    @Override
    ALfnAssetMetadata.AssetPart.Builder createBuilder(ALfnAssetMetadata.Builder aAssetMetadataBuilder) {
      // The new part builder starts from this part's current values and shares its lists rather
      // than copying them.
      return new Builder((TLfnRasterAssetMetadata.Builder) aAssetMetadataBuilder, getRoot(), getLocation(), getBoundingBox(), getResolutions(), getParameters(), getSamplingMode(), getTileSetStructure(), getDimensions(), getBandSemantics(),getIndex());
    }

    /**
     * The classes must match exactly, so instances of different subclasses never compare equal.
     * The fields compared are the ones computeHashCode mixes in, which keeps equals and hashCode
     * consistent.
     */
    @Override
    public boolean equals(Object aObject) {
      if (this == aObject) return true;
      if (aObject == null || getClass() != aObject.getClass()) return false;

      RasterAssetPart that = (RasterAssetPart) aObject;

      if (!super.isSameAs(that)) return false;
      if (!resolutions.equals(that.resolutions)) return false;
      if (!parameters.equals(that.parameters)) return false;
      if (!fSamplingMode.equals(that.fSamplingMode)) return false;
      if (tileSetStructure != null ? !tileSetStructure.equals(that.tileSetStructure) : that.tileSetStructure != null)
        return false;
      if (dimensions != null ? !dimensions.equals(that.dimensions) : that.dimensions != null) return false;
      if (fBandSemantics != null ? !fBandSemantics.equals(that.fBandSemantics) : that.fBandSemantics != null)
        return false;
      if (fIndex != that.fIndex) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // This is not synchronized. Two concurrent first calls may both compute and store, and both
      // store the same value.
      if (hashCodePending) {
        cachedHashCode = computeHashCode();
        hashCodePending = false;
      }
      return cachedHashCode;
    }

    private int computeHashCode() {
      int result = super.hashCode();
      long temp = resolutions.hashCode();
      // The int hash of the list is widened to a long and folded back. A non-negative value comes
      // out unchanged, and a negative one comes out as its bitwise complement. Example: -1 becomes
      // 0.
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      result = 31 * result + parameters.hashCode();
      result = 31 * result + fSamplingMode.hashCode();
      result = 31 * result + (tileSetStructure != null ? tileSetStructure.hashCode() : 0);
      result = 31 * result + (dimensions != null ? dimensions.hashCode() : 0);
      result = 31 * result + (fBandSemantics != null ? fBandSemantics.hashCode() : 0);
      result = 31 * result + fIndex;
      return result;
    }

    /**
     * Allows to build new plane parts.
     */
    public static final class Builder extends ALfnAssetMetadata.AssetPart.Builder<TLfnRasterAssetMetadata.Builder, RasterAssetPart.Builder, RasterAssetPart> {
      private List<TLfnResolution> resolutions;
      private List<TLcdEarthMultivaluedDataParameter> parameters;
      private ELcdImageSamplingMode fSamplingMode;
      private TileSetStructure tileSetStructure;
      private List<ILcdDimension<?>> dimensions;
      private List<? extends ALcdBandSemantics> fBandSemantics;
      private int fIndex;

      Builder(TLfnRasterAssetMetadata.Builder aAssetMetadataBuilder,
              URI aRoot,
              URI aLocation,
              ILcdBounds aBoundingBox,
              List<TLfnResolution> aResolutions,
              List<TLcdEarthMultivaluedDataParameter> aParameters,
              ELcdImageSamplingMode aSamplingMode,
              TileSetStructure aTileSetStructure,
              List<ILcdDimension<?>> aDimensions,
              List<? extends ALcdBandSemantics> aBandSemantics,
              int aIndex

      ) {
        super(aAssetMetadataBuilder, aRoot, aLocation, aBoundingBox);
        this.resolutions = aResolutions;
        this.parameters = aParameters;
        this.fSamplingMode = aSamplingMode;
        this.tileSetStructure = aTileSetStructure;
        this.dimensions = aDimensions;
        this.fBandSemantics = aBandSemantics;
        this.fIndex = aIndex;
      }

      /**
       * The private setters take the template's lists directly, without a fresh copy. Root,
       * location and bounding box are taken over by super.all.
       */
      @Override
      public Builder all(RasterAssetPart aTemplate) {
        this.resolutions(aTemplate.getResolutions());
        this.setParameters(aTemplate.getParameters());
        this.samplingMode(aTemplate.getSamplingMode());
        this.tileSetStructure(aTemplate.getTileSetStructure());
        this.setDimensions(aTemplate.getDimensions());
        this.setBandSemantics(aTemplate.getBandSemantics());
        this.index(aTemplate.getIndex());
        return super.all(aTemplate);
      }

      /**
       * Sets the {@link ALcdBandSemantics band semantics} for this asset part, which describes the semantics of the bands in this asset part.
       *
       * @param aBandSemantics The band semantics to set.
       *
       * @return This builder.
       */
      private Builder setBandSemantics(List<? extends ALcdBandSemantics> aBandSemantics) {
        fBandSemantics = aBandSemantics;
        return this;
      }

      /**
       * Sets the pixel density to the specified value.
       *
       * @param aPixelDensity The pixel density for the resulting part.
       *
       * @return This builder.
       */
      public Builder pixelDensity(double aPixelDensity) {
        // This replaces any earlier resolutions with a single one, so getPixelDensity on the built
        // part returns the density derived from that one resolution.
        return setResolutions(Collections.singletonList(TLinResolutionUtil.resolutionFromPixelDensity(aPixelDensity)));
      }

      /**
       * Sets the pyramid resolutions for the resulting plane part.
       *
       * @param aResolutions The resolutions.
       *
       * @return This builder.
       */
      public Builder resolutions(TLfnResolution... aResolutions) {
        // Each call replaces the stored resolutions; it never appends to them.
        setResolutions(ALfnResourceMetadata.asFixedList(aResolutions));
        return this;
      }

      /**
       * Sets the pyramid resolutions for the resulting plane part.
       *
       * @param aResolutions The resolutions.
       *
       * @return This builder.
       */
      public Builder resolutions(Collection<? extends TLfnResolution> aResolutions) {
        setResolutions(ALfnResourceMetadata.unmodifiableCopyOf(aResolutions));
        return this;
      }

      private Builder setResolutions(List<TLfnResolution> aResolutions) {
        this.resolutions = aResolutions;
        return this;
      }

      /**
       * Sets the {@link TLcdEarthMultivaluedDataParameter parameters} for the resulting plane part.
       *
       * @param aParameters the new parameters
       *
       * @return this builder
       */
      public Builder parameters(TLcdEarthMultivaluedDataParameter... aParameters) {
        // Each call replaces the stored parameters; it never appends to them.
        parameters(ALfnResourceMetadata.asFixedList(aParameters));
        return this;
      }

      /**
       * Sets the {@link TLcdEarthMultivaluedDataParameter parameters} for the resulting plane part.
       *
       * @param aParameters the new parameters
       *
       * @return this builder
       */
      public Builder parameters(Collection<? extends TLcdEarthMultivaluedDataParameter> aParameters) {
        setParameters(ALfnResourceMetadata.unmodifiableCopyOf(aParameters));
        return this;
      }

      private Builder setParameters(List<TLcdEarthMultivaluedDataParameter> aUnmodifiableParameters) {
        this.parameters = aUnmodifiableParameters;
        return this;
      }

      /**
       * Sets all dimensions for the resulting file.
       *
       * @param aDimensions The dimensions of this asset part
       *
       * @return this builder
       */
      public Builder dimensions(Collection<? extends ILcdDimension> aDimensions) {
        // Unlike the other setters, dimensions pass through TLinCoreUtil.getConsistentDimensions
        // before they are stored.
        setDimensions(TLinCoreUtil.getConsistentDimensions(aDimensions));
        return this;
      }

      private Builder setDimensions(List<ILcdDimension<?>> aUnmodifiableDimensions) {
        this.dimensions = aUnmodifiableDimensions;
        return this;
      }

      List<TLfnResolution> getResolutions() {
        return resolutions;
      }

      List<TLcdEarthMultivaluedDataParameter> getParameters() {
        return parameters;
      }

      List<ILcdDimension<?>> getDimensions() {
        return dimensions;
      }

      /**
       * Sets the sampling mode for the resulting plane part.
       *
       * @param aSamplingMode The sampling mode
       *
       * @return This builder.
       */
      public Builder samplingMode(ELcdImageSamplingMode aSamplingMode) {
        this.fSamplingMode = aSamplingMode;
        return this;
      }

      ELcdImageSamplingMode getSamplingMode() {
        return fSamplingMode;
      }

      /**
       * Sets the tile set structure for the resulting plane part.
       *
       * @param aTileSetStructure The tile set structure.
       *
       * @return This builder.
       */
      public Builder tileSetStructure(TileSetStructure aTileSetStructure) {
        this.tileSetStructure = aTileSetStructure;
        return this;
      }

      TileSetStructure getTileSetStructure() {
        return tileSetStructure;
      }

      /**
       * Sets the band semantics for this asset part.
       *
       * @param aBandSemantics The band semantics to set.
       *
       * @return This builder.
       */
      public Builder bandSemantics(Collection<? extends ALcdBandSemantics> aBandSemantics) {
        // Each call replaces the stored band semantics with an unmodifiable copy of the given
        // collection.
        setBandSemantics(ALfnResourceMetadata.unmodifiableCopyOf(aBandSemantics));
        return this;
      }

      List<? extends ALcdBandSemantics> getBandSemantics() {
        return fBandSemantics;
      }

      /**
       * Sets the index of the initial raster in the coverage in this asset part.
       *
       * @param aIndex The index of the initial raster of the coverage this asset part belongs to.
       *
       * @return This builder
       */
      public Builder index(int aIndex) {
        this.fIndex = aIndex;
        return this;
      }

      int getIndex() {
        return fIndex;
      }

      /**
       * Builder values are not validated until this point. The part constructor rejects null
       * resolutions, parameters, dimensions, band semantics or sampling mode.
       */
      RasterAssetPart buildPart() {
        return new RasterAssetPart(getRoot(),
                getLocation(),
                getBoundingBox(),
                getResolutions(),
                getParameters(),
                getSamplingMode(),
                getTileSetStructure(),
                getDimensions(),
                getBandSemantics(),
                getIndex());
      }


    }
  }

  /**
   * Construction class for raster asset metadata instances.
   */
  public static class Builder extends ALfnAssetMetadata.Builder<TLfnRasterAssetMetadata.Builder, RasterAssetPart> {
    private Builder(String aId, String aName,
                    String aAbstract,
                    long aUpdateSequence,
                    long aModificationTime,
                    TLcdISO19115Metadata aIso19115MetaData, List<RasterAssetPart> aAssetParts,
                    ELfnDataType aType,
                    String aFormat,
                    List<ELfnDataType> aSupportedCoverageTypes,
                    ILcdGeoReference aGeoReference,
                    ILcdShape aClippingShape,
                    int aMinScaleDenominator,
                    int aMaxScaleDenominator,
                    URI aRoot,
                    URI aLocation,
                    List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles) {
      super(aId, aName, aAbstract, aUpdateSequence, aModificationTime, aIso19115MetaData, aAssetParts, aType, aFormat, aSupportedCoverageTypes, aGeoReference, aClippingShape, aMinScaleDenominator, aMaxScaleDenominator, aRoot, aLocation, aFeatureTypeStyles);
    }

    @Override
    ELfnDataType defaultType() {
      // Raster assets supply no default data type.
      return null;
    }

    @Override
    public TLfnRasterAssetMetadata build() {
      List<RasterAssetPart> assetParts = buildAssetParts(true);
      TLfnRasterAssetMetadata assetMetadata = new TLfnRasterAssetMetadata(getId(),
              getName(),
              getAbstract(),
              getUpdateSequence(),
              getGlobalUpdateSequence(),
              getISO19115Metadata(),
              assetParts,
              getType(),
              getFormat(),
              getSupportedCoverageTypes(),
              getGeoReference(),
              getClippingShape(),
              getMinScaleDenominator(),
              getMaxScaleDenominator(),
              getRoot(),
              getLocation(),
              getFeatureTypeStyles());
      // The back-link is set after construction because the metadata constructor already needs the
      // finished part list.
      for (RasterAssetPart assetPart : assetParts) {
        assetPart.setAssetMetadata(assetMetadata);
      }
      return assetMetadata;
    }

    @Override
    public RasterAssetPart.Builder addAssetPart() {
      // The new builder is registered with this builder before it is returned. Values the caller
      // sets on it afterwards are therefore included by build().
      List<AssetPart.Builder> editableAssetPartBuilders = this.getEditableAssetPartBuilders();
      // Defaults for a new part: no resolutions, parameters, dimensions or band semantics; AREA
      // sampling; no tile set structure; and index -1. The part is therefore built without error
      // even if the caller sets nothing.
      RasterAssetPart.Builder assetPartBuilder = new RasterAssetPart.Builder(this, null, null, null, Collections.<TLfnResolution>emptyList(), Collections.<TLcdEarthMultivaluedDataParameter>emptyList(), ELcdImageSamplingMode.AREA, null, Collections.<ILcdDimension<?>>emptyList(), Collections.<ALcdBandSemantics>emptyList(),-1);
      editableAssetPartBuilders.add(assetPartBuilder);
      return assetPartBuilder;
    }
  }

  /**
   * Describes the structure within a single asset part if tiled storage is used.
   */
  public final static class TileSetStructure {
    private final String tileFormat;
    private final int fTileWidth;
    private final int fTileHeight;
    private final int levelCount;
    private final long level0RowCount;
    private final long level0ColumnCount;

    /**
     * Creates a new TileSetStructure.
     *
     * @param aTileFormat       A short description of the tiling structure. Can be {@code null} if not relevant.
     * @param aTileWidth        The tile width in pixels. Must be {@code >= 0}.
     * @param aTileHeight       The tile height in pixels. Must be {@code >= 0}.
     * @param aLevelCount       The number of resolution levels. Must be {@code >= 0}.
     * @param aLevel0RowCount   The number of rows in level zero. Must be {@code >= 0}.
     * @param aLevel0ColumnCount The number of columns in level zero. Must be {@code >= 0}.
     */
    public TileSetStructure(String aTileFormat, int aTileWidth, int aTileHeight, int aLevelCount, long aLevel0RowCount, long aLevel0ColumnCount) {
      // Zero is accepted for every size and count; only negative values are rejected. The tile
      // format is not checked and may be null.
      if (aTileWidth < 0) {
        throw new IllegalArgumentException("Tile width must be >= 0, but was: " + aTileWidth);
      }
      if (aTileHeight < 0) {
        throw new IllegalArgumentException("Tile height must be >= 0, but was: " + aTileHeight);
      }
      if (aLevelCount < 0) {
        throw new IllegalArgumentException("Level count must be >= 0, but was: " + aLevelCount);
      }
      if (aLevel0RowCount < 0) {
        throw new IllegalArgumentException("Level 0 row count must be >= 0, but was: " + aLevel0RowCount);
      }
      if (aLevel0ColumnCount < 0) {
        throw new IllegalArgumentException("Level 0 column count must be >= 0, but was: " + aLevel0ColumnCount);
      }
      this.tileFormat = aTileFormat;
      this.fTileWidth = aTileWidth;
      this.fTileHeight = aTileHeight;
      this.levelCount = aLevelCount;
      this.level0RowCount = aLevel0RowCount;
      this.level0ColumnCount = aLevel0ColumnCount;
    }

    /**
     * Returns the number of resolution levels.
     *
     * @return the number of resolution levels.
     */
    public int getLevelCount() {
      return levelCount;
    }

    /**
     * Returns the number of rows in level zero.
     *
     * @return the number of rows in level zero.
     */
    public long getLevel0RowCount() {
      return level0RowCount;
    }

    /**
     * Returns the number of columns in level zero.
     *
     * @return the number of columns in level zero.
     */
    public long getLevel0ColumnCount() {
      return level0ColumnCount;
    }

    /**
     * Returns the tile width in pixels.
     *
     * @return the tile width in pixels.
     */
    public int getTileWidth() {
      return fTileWidth;
    }

    /**
     * Returns the tile height in pixels.
     *
     * @return the tile height in pixels.
     */
    public int getTileHeight() {
      return fTileHeight;
    }

    /**
     * Describes the tile format.
     *
     * @return the tile format.
     */
    public String getTileFormat() {
      return tileFormat;
    }

    @Override
    public boolean equals(Object aObject) {
      if (this == aObject) return true;
      // The classes must match exactly. A null tile format equals only another null tile format.
      if (aObject == null || getClass() != aObject.getClass()) return false;

      TileSetStructure that = (TileSetStructure) aObject;

      if (levelCount != that.levelCount) return false;
      if (level0ColumnCount != that.level0ColumnCount) return false;
      if (level0RowCount != that.level0RowCount) return false;
      if (fTileHeight != that.fTileHeight) return false;
      if (fTileWidth != that.fTileWidth) return false;
      if (tileFormat != null ? !tileFormat.equals(that.tileFormat) : that.tileFormat != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // Each long count is folded to an int by xoring its high and low halves, the same way
      // Long.hashCode does.
      int result = (int) (level0RowCount ^ (level0RowCount >>> 32));
      result = 31 * result + (int) (level0ColumnCount ^ (level0ColumnCount >>> 32));
      result = 31 * result + levelCount;
      result = 31 * result + fTileWidth;
      result = 31 * result + fTileHeight;
      result = 31 * result + (tileFormat != null ? tileFormat.hashCode() : 0);
      return result;
    }
  }
}
