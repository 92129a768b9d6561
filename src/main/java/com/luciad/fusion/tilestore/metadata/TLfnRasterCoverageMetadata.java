/*
 * Immutable raster coverage metadata, created only through the nested Builder, whose build method
 * hands its current state to the private constructor; that constructor rejects non-positive tile
 * sizes. The Builder extends the generic coverage builder and keeps a value plus a derived flag
 * for tile width, tile height, parameters, dimensions, band semantics and sampling mode; a null or
 * negative input means the value is derived from the asset metadata. Hooks that the superclass
 * builder calls on type, asset or layout changes re-derive only the flagged values. Every
 * effective change fires a property-change event that records whether the new value was derived.
 */
package com.luciad.fusion.tilestore.metadata;

import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.internal.fusion.tilestore.TLinTileStoreUtil;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Raster coverage metadata: a coverage of image, elevation or raster tiles of a fixed pixel size,
 * with the parameters, dimensions, band semantics and sampling mode of the data in its tiles.
 */
public class TLfnRasterCoverageMetadata extends ALfnCoverageMetadata {

  private final int tileWidth;
  private final int tileHeight;
  /**
   * The lists are stored as given; the Builder's public setters pass them through
   * unmodifiableCopyOf or unmodifiableListOf before they get here.
   */
  private final List<TLcdEarthMultivaluedDataParameter> parameters;
  private final List<ILcdDimension<?>> dimensions;
  private final List<? extends ALcdBandSemantics> bandSemantics;
  private final ELcdImageSamplingMode samplingMode;
  private final boolean preserveAssetOrder;
  /**
   * May be null; no derivation applies to it.
   */
  private final ILcdBounds areaOfInterest;

  private TLfnRasterCoverageMetadata(String aId, String aName, String aAbstract, long aUpdateSequence, long aLastModified,
                                     TLcdISO19115Metadata aIso19115Metadata, ELfnDataType aType, long aLevel0RowCount,
                                     long aLevel0ColumnCount, ILcdBounds aBoundingBox, ILcdGeoReference aGeoReference,
                                     String aFormat, String aFormatVersion, List<AssetInfo> aAssetInfos,
                                     List<Integer> aScaleDenominators, ELfnDataDensity aDataDensity,
                                     String aMessageDigestAlgorithm, boolean aIgnoreNonFatalFailures,
                                     boolean aAssetSourcesInTileStore, List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles,
                                     int aTileWidth, int aTileHeight, List<TLcdEarthMultivaluedDataParameter> aParameters,
                                     List<ILcdDimension<?>> aDimensions, List<? extends ALcdBandSemantics> aBandSemantics,
                                     ELcdImageSamplingMode aSamplingMode, boolean aPreserveAssetOrder, ILcdBounds aAreaOfInterest) {
    super(aId, aName, aAbstract, aUpdateSequence, aLastModified, aIso19115Metadata, aType, aLevel0RowCount, aLevel0ColumnCount,
          aBoundingBox, aGeoReference, aFormat, aFormatVersion, aAssetInfos, aScaleDenominators, aDataDensity,
          aMessageDigestAlgorithm, aIgnoreNonFatalFailures, aAssetSourcesInTileStore, aFeatureTypeStyles);
    // Both sizes must be at least 1. Since only build() calls this constructor, a builder whose
    // current width or height is not positive fails here with an IllegalArgumentException.
    if (aTileWidth <= 0 || aTileHeight <= 0) {
      throw new IllegalArgumentException("Invalid tile size: " + aTileWidth + "x" + aTileHeight);
    }
    tileWidth = aTileWidth;
    tileHeight = aTileHeight;
    parameters = aParameters;
    dimensions = aDimensions;
    bandSemantics = aBandSemantics;
    samplingMode = aSamplingMode;
    preserveAssetOrder = aPreserveAssetOrder;
    areaOfInterest = aAreaOfInterest;
  }

  public int getTileWidth() {
    return tileWidth;
  }

  public int getTileHeight() {
    return tileHeight;
  }

  public List<TLcdEarthMultivaluedDataParameter> getParameters() {
    return parameters;
  }

  public List<ILcdDimension<?>> getDimensions() {
    return dimensions;
  }

  public List<? extends ALcdBandSemantics> getBandSemantics() {
    return bandSemantics;
  }

  public ELcdImageSamplingMode getSamplingMode() {
    return samplingMode;
  }

  public boolean isPreserveAssetOrder() {
    return preserveAssetOrder;
  }

  /**
   * The area outside which the tiles hold no data, or null when the whole bounding box does.
   */
  public ILcdBounds getAreaOfInterest() {
    return areaOfInterest;
  }

  @Override
  public void accept(ALfnResourceMetadataVisitor aVisitor) {
    // Double dispatch: the visitor's overload for this class handles the call.
    aVisitor.visit(this);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (aObject == null || getClass() != aObject.getClass()) return false;
    TLfnRasterCoverageMetadata that = (TLfnRasterCoverageMetadata) aObject;
    // The coverage fields are compared through equalsCoverage, then the raster fields. The
    // sampling mode enum is compared by identity and the remaining fields null-aware with
    // Objects.equals.
    return equalsCoverage(that) &&
           tileWidth == that.tileWidth &&
           tileHeight == that.tileHeight &&
           preserveAssetOrder == that.preserveAssetOrder &&
           samplingMode == that.samplingMode &&
           Objects.equals(parameters, that.parameters) &&
           Objects.equals(dimensions, that.dimensions) &&
           Objects.equals(bandSemantics, that.bandSemantics) &&
           Objects.equals(areaOfInterest, that.areaOfInterest);
  }

  @Override
  public int hashCode() {
    // Only the tile sizes, sampling mode and asset order flag are mixed into the superclass hash.
    // Leaving out the lists and the area of interest keeps it consistent with equals, which
    // compares a superset of these fields.
    int result = super.hashCode();
    result = 31 * result + tileWidth;
    result = 31 * result + tileHeight;
    result = 31 * result + Objects.hashCode(samplingMode);
    result = 31 * result + (preserveAssetOrder ? 1 : 0);
    return result;
  }

  @Override
  public Builder asBuilder() {
    // The builder starts with this object's values and no resolver.
    return newBuilder(this);
  }

  @Override
  public Builder asBuilder(ILfnResourceMetadataResolver aResolver) {
    return newBuilder(this, aResolver);
  }

  public static Builder newBuilder() {
    // The cast picks the resolver overload over the template overload, since both would accept a
    // bare null.
    return newBuilder((ILfnResourceMetadataResolver) null);
  }

  /**
   * Starts from an empty asset list, OVERVIEW data density and false flags, so each derived
   * property is computed from no assets until asset infos are set.
   */
  public static Builder newBuilder(ILfnResourceMetadataResolver aResolver) {
    // Negative sizes and counts and null values mean "derive".
    return new Builder(null, null, null, -1, -1, null, null, -1, -1, null, null, null, null,
                       Collections.<AssetInfo>emptyList(), Collections.<Integer>emptyList(), ELfnDataDensity.OVERVIEW, null,
                       false, false, null, -1, -1, null, null, null, null, false, null, aResolver);
  }

  public static Builder newBuilder(TLfnRasterCoverageMetadata aTemplate) {
    return newBuilder(aTemplate, null);
  }

  /**
   * All template values are passed as explicit ones. In the new builder, every positive tile size
   * and non-null value from the template counts as set rather than derived, so later asset or type
   * changes leave it alone unless it is set back to null or to a negative size. Feature type
   * styles go through cloneStyles, so editing them in the builder doesn't touch the template.
   */
  public static Builder newBuilder(TLfnRasterCoverageMetadata aTemplate, ILfnResourceMetadataResolver aResolver) {
    return new Builder(aTemplate.getId(), aTemplate.getName(), aTemplate.getAbstract(), aTemplate.getUpdateSequence(),
                       aTemplate.getGlobalUpdateSequence(), aTemplate.getISO19115Metadata(), aTemplate.getType(),
                       aTemplate.getLevel0RowCount(), aTemplate.getLevel0ColumnCount(), aTemplate.getBoundingBox(),
                       aTemplate.getGeoReference(), aTemplate.getFormat(), aTemplate.getFormatVersion(),
                       aTemplate.getAssetInfos(), aTemplate.getScaleDenominators(), aTemplate.getDataDensity(),
                       aTemplate.getMessageDigestAlgorithm(), aTemplate.isIgnoreNonFatalFailures(),
                       aTemplate.isAssetSourcesInTileStore(), cloneStyles(aTemplate.getFeatureTypeStyles()),
                       aTemplate.getTileWidth(), aTemplate.getTileHeight(), aTemplate.getParameters(),
                       aTemplate.getDimensions(), aTemplate.getBandSemantics(), aTemplate.getSamplingMode(),
                       aTemplate.isPreserveAssetOrder(), aTemplate.getAreaOfInterest(), aResolver);
  }

  /**
   * Tile sizes, parameters, dimensions, band semantics and sampling mode are derived from the
   * asset metadata unless they are set; a derived tile size follows the layout and bounding box.
   */
  public static class Builder extends ALfnCoverageMetadata.Builder<Builder> {

    /**
     * Each property has a derived flag, true when its value was computed from the assets rather
     * than set. The change hooks and resetTileSizes re-derive only flagged properties, so
     * explicitly set values survive asset, type and layout changes.
     */
    private int tileWidth = -1;
    private boolean tileWidthDerived;
    private int tileHeight = -1;
    private boolean tileHeightDerived;
    private List<TLcdEarthMultivaluedDataParameter> parameters;
    private boolean parametersDerived;
    private List<ILcdDimension<?>> dimensions;
    private boolean dimensionsDerived;
    private List<? extends ALcdBandSemantics> bandSemantics;
    private boolean bandSemanticsDerived;
    private ELcdImageSamplingMode samplingMode;
    private boolean samplingModeDerived;
    /**
     * preserveAssetOrder and areaOfInterest have no derivation and fire no property-change events.
     */
    private boolean preserveAssetOrder;
    private ILcdBounds areaOfInterest;

    private Builder(String aId, String aName, String aAbstract, long aUpdateSequence, long aModificationTime,
                    TLcdISO19115Metadata aIso19115Metadata, ELfnDataType aType, long aLevel0RowCount,
                    long aLevel0ColumnCount, ILcdBounds aBoundingBox, ILcdGeoReference aGeoReference, String aFormat,
                    String aFormatVersion, List<AssetInfo> aAssetInfos, List<Integer> aScaleDenominators,
                    ELfnDataDensity aDataDensity, String aMessageDigestAlgorithm, boolean aIgnoreNonFatalFailures,
                    boolean aAssetSourcesInTileStore, List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles,
                    int aTileWidth, int aTileHeight, List<TLcdEarthMultivaluedDataParameter> aParameters,
                    List<ILcdDimension<?>> aDimensions, List<? extends ALcdBandSemantics> aBandSemantics,
                    ELcdImageSamplingMode aSamplingMode, boolean aPreserveAssetOrder, ILcdBounds aAreaOfInterest,
                    ILfnResourceMetadataResolver aResolver) {
      super(aId, aName, aAbstract, aUpdateSequence, aModificationTime, aIso19115Metadata, aType, aLevel0RowCount,
            aLevel0ColumnCount, aBoundingBox, aGeoReference, aFormat, aFormatVersion, aAssetInfos, aScaleDenominators,
            aDataDensity, aMessageDigestAlgorithm, aIgnoreNonFatalFailures, aAssetSourcesInTileStore,
            aFeatureTypeStyles, aResolver);
      // The tile sizes depend on the sampling mode, band semantics and dimensions, so those come
      // first; nothing cascades while the builder is being filled.
      applySamplingMode(aSamplingMode, false);
      applyBandSemantics(aBandSemantics, false);
      applyDimensions(aDimensions, false);
      applyParameters(aParameters);
      // Width goes before height. At this point the height field is still -1, so a derived width
      // never sees a height; a derived height is then computed with -1 for the width as well,
      // because the width's derived flag masks its value.
      applyTileWidth(aTileWidth, false);
      applyTileHeight(aTileHeight, false);
      preserveAssetOrder = aPreserveAssetOrder;
      areaOfInterest = aAreaOfInterest;
    }

    @Override
    public Builder type(ELfnDataType aType) {
      // Only VECTOR is refused; every other type, including null, is passed to the superclass.
      if (aType == ELfnDataType.VECTOR) {
        throw new IllegalArgumentException("Type " + aType + " is not allowed for raster coverages.");
      }
      return super.type(aType);
    }

    @Override
    ELfnDataType defaultType() {
      // The default type and format come from the asset metadata; the format default also depends
      // on the current type.
      return TLinTileStoreUtil.getDefaultRasterCoverageType(assetMetadatas);
    }

    @Override
    String defaultFormat() {
      return TLinTileStoreUtil.getDefaultRasterTileFormat(getType(), assetMetadatas);
    }

    @Override
    void onTypeChanged() {
      super.onTypeChanged();
      if (bandSemanticsDerived) {
        applyBandSemantics(null, false);
      }
      resetTileSizes();
    }

    @Override
    void onAssetInfosChanged() {
      super.onAssetInfosChanged();
      if (samplingModeDerived) {
        applySamplingMode(null, false);
      }
      if (bandSemanticsDerived) {
        applyBandSemantics(null, false);
      }
      if (dimensionsDerived) {
        applyDimensions(null, false);
      }
      if (parametersDerived) {
        applyParameters(null);
      }
      resetTileSizes();
    }

    @Override
    void onLayoutChanged() {
      super.onLayoutChanged();
      resetTileSizes();
    }

    @Override
    int getTilePixelWidth() {
      return tileWidth;
    }

    @Override
    int getTilePixelHeight() {
      return tileHeight;
    }

    /**
     * Set sizes are kept. With a width set to 512 and a derived height, only the height is
     * recomputed, and it receives 512 as the width. Neither call cascades, so the layout is not
     * recomputed here.
     */
    private void resetTileSizes() {
      if (tileWidthDerived) {
        applyTileWidth(-1, false);
      }
      if (tileHeightDerived) {
        applyTileHeight(-1, false);
      }
    }

    /**
     * A positive width is set, a negative one returns the width to derivation, and 0 throws. An
     * effective change re-derives a derived height and recomputes the layout.
     */
    public final Builder tileWidth(int aTileWidth) {
      return applyTileWidth(aTileWidth, true);
    }

    public final Builder setTileWidth(int aTileWidth) {
      return tileWidth(aTileWidth);
    }

    public final Builder tileHeight(int aTileHeight) {
      return applyTileHeight(aTileHeight, true);
    }

    public final Builder setTileHeight(int aTileHeight) {
      return tileHeight(aTileHeight);
    }

    /**
     * Sets the width, then the height, and each cascades, so the layout may be recomputed twice; a
     * negative height is then derived with the new width as input.
     */
    public final Builder tileSize(int aTileWidth, int aTileHeight) {
      return tileWidth(aTileWidth).tileHeight(aTileHeight);
    }

    private Builder applyTileWidth(int aTileWidth, boolean aCascade) {
      if (aTileWidth == 0) {
        throw new IllegalArgumentException("Tile width is 0");
      }
      // A negative width means "derive"; the height is passed on only when it was set.
      if (tileWidthDerived = aTileWidth < 0) {
        // A tile set structure common to the assets wins. Otherwise the default is computed, with
        // the level-0 counts and the height passed as -1 when they are themselves derived, so
        // derived values don't feed each other.
        TLfnRasterAssetMetadata.TileSetStructure structure = TLinTileStoreUtil.getCommonTileSetStructure(assetMetadatas);
        aTileWidth = structure != null ? structure.getTileWidth() :
                     TLinTileStoreUtil.getDefaultTileWidth(getBoundingBox(), level0ColumnCountDerived ? -1 : getLevel0ColumnCount(),
                                                           level0RowCountDerived ? -1 : getLevel0RowCount(),
                                                           tileHeightDerived ? -1 : tileHeight, getType(), samplingMode,
                                                           bandSemantics, dimensions, assetMetadatas);
      }
      // Nothing fires or cascades when the value is unchanged, which also ends the width-height
      // re-derivation after one step.
      if (tileWidth != aTileWidth) {
        int oldTileWidth = tileWidth;
        tileWidth = aTileWidth;
        firePropertyChange("tileWidth", oldTileWidth, aTileWidth, tileWidthDerived);
        if (aCascade) {
          // The height is re-derived with aCascade false, so that call can't come back into this
          // method. tileWidth(512) with a derived height sets the width, fires one event,
          // re-derives the height using 512 and recomputes the layout once.
          if (tileHeightDerived) {
            applyTileHeight(-1, false);
          }
          recomputeLayout();
        }
      }
      return this;
    }

    private Builder applyTileHeight(int aTileHeight, boolean aCascade) {
      if (aTileHeight == 0) {
        throw new IllegalArgumentException("Tile height is 0");
      }
      // Mirrors applyTileWidth with the roles of width and height swapped.
      if (tileHeightDerived = aTileHeight < 0) {
        TLfnRasterAssetMetadata.TileSetStructure structure = TLinTileStoreUtil.getCommonTileSetStructure(assetMetadatas);
        aTileHeight = structure != null ? structure.getTileHeight() :
                      TLinTileStoreUtil.getDefaultTileHeight(getBoundingBox(), level0ColumnCountDerived ? -1 : getLevel0ColumnCount(),
                                                             level0RowCountDerived ? -1 : getLevel0RowCount(),
                                                             tileWidthDerived ? -1 : tileWidth, getType(), samplingMode,
                                                             bandSemantics, dimensions, assetMetadatas);
      }
      if (tileHeight != aTileHeight) {
        int oldTileHeight = tileHeight;
        tileHeight = aTileHeight;
        firePropertyChange("tileHeight", oldTileHeight, aTileHeight, tileHeightDerived);
        if (aCascade) {
          if (tileWidthDerived) {
            applyTileWidth(-1, false);
          }
          recomputeLayout();
        }
      }
      return this;
    }

    public final Builder parameters(Collection<? extends TLcdEarthMultivaluedDataParameter> aParameters) {
      // null returns the parameters to derivation, and any other collection is copied into an
      // unmodifiable list. Parameters never cascade, since no default tile size takes them.
      return applyParameters(aParameters == null ? null : ALfnResourceMetadata.<TLcdEarthMultivaluedDataParameter>unmodifiableCopyOf(aParameters));
    }

    public final Builder parameters(TLcdEarthMultivaluedDataParameter... aParameters) {
      return applyParameters(ALfnResourceMetadata.unmodifiableListOf(aParameters));
    }

    private Builder applyParameters(List<TLcdEarthMultivaluedDataParameter> aParameters) {
      // Derived parameters are the union over the raster assets in asset order, keeping each
      // parameter's first occurrence, with duplicates found by equals. Assets with [p1, p2] and
      // [p2, p3] give [p1, p2, p3]; non-raster assets are skipped, and no assets give an empty
      // list.
      if (parametersDerived = aParameters == null) {
        List<TLcdEarthMultivaluedDataParameter> all = new ArrayList<>();
        for (ALfnAssetMetadata asset : assetMetadatas) {
          if (asset instanceof TLfnRasterAssetMetadata) {
            for (TLcdEarthMultivaluedDataParameter parameter : ((TLfnRasterAssetMetadata) asset).getParameters()) {
              if (!all.contains(parameter)) {
                all.add(parameter);
              }
            }
          }
        }
        aParameters = ALfnResourceMetadata.unmodifiableCopyOf(all);
      }
      // An event fires only when the list differs by equals, so re-deriving the same parameters is
      // silent.
      if (!Objects.equals(parameters, aParameters)) {
        List<TLcdEarthMultivaluedDataParameter> old = parameters;
        parameters = aParameters;
        firePropertyChange("parameters", old, aParameters, parametersDerived);
      }
      return this;
    }

    public final Builder dimensions(Collection<? extends ILcdDimension<?>> aDimensions) {
      return applyDimensions(aDimensions == null ? null : ALfnResourceMetadata.<ILcdDimension<?>>unmodifiableCopyOf(aDimensions), true);
    }

    private Builder applyDimensions(List<ILcdDimension<?>> aDimensions, boolean aCascade) {
      if (dimensionsDerived = aDimensions == null) {
        // The dimensions of the first raster asset part that has any.
        List<ILcdDimension<?>> derived = Collections.emptyList();
        for (ALfnAssetMetadata asset : assetMetadatas) {
          // The isEmpty check skips all later assets once one has given dimensions, and break
          // leaves only the part loop. Parts with null or empty dimensions are passed over; when
          // none are found the result is an empty list, never null.
          if (asset instanceof TLfnRasterAssetMetadata && derived.isEmpty()) {
            for (TLfnRasterAssetMetadata.RasterAssetPart part : ((TLfnRasterAssetMetadata) asset).getAssetParts()) {
              if (part.getDimensions() != null && !part.getDimensions().isEmpty()) {
                derived = part.getDimensions();
                break;
              }
            }
          }
        }
        aDimensions = derived;
      }
      if (!Objects.equals(dimensions, aDimensions)) {
        List<ILcdDimension<?>> old = dimensions;
        dimensions = aDimensions;
        firePropertyChange("dimensions", old, aDimensions, dimensionsDerived);
        // The default tile sizes take the dimensions, so derived sizes are refreshed after an
        // effective change made through the public setter.
        if (aCascade) {
          resetTileSizes();
        }
      }
      return this;
    }

    public final Builder bandSemantics(Collection<? extends ALcdBandSemantics> aBandSemantics) {
      return applyBandSemantics(aBandSemantics == null ? null : ALfnResourceMetadata.<ALcdBandSemantics>unmodifiableCopyOf(aBandSemantics), true);
    }

    private Builder applyBandSemantics(List<? extends ALcdBandSemantics> aBandSemantics, boolean aCascade) {
      if (bandSemanticsDerived = aBandSemantics == null) {
        // The default depends on the current type as well as the assets, which is why
        // onTypeChanged re-derives it.
        aBandSemantics = TLinTileStoreUtil.getDefaultCoverageBandSemantics(getType(), assetMetadatas);
      }
      if (!Objects.equals(bandSemantics, aBandSemantics)) {
        List<? extends ALcdBandSemantics> old = bandSemantics;
        bandSemantics = aBandSemantics;
        firePropertyChange("bandSemantics", old, aBandSemantics, bandSemanticsDerived);
        if (aCascade) {
          resetTileSizes();
        }
      }
      return this;
    }

    public final Builder samplingMode(ELcdImageSamplingMode aSamplingMode) {
      return applySamplingMode(aSamplingMode, true);
    }

    private Builder applySamplingMode(ELcdImageSamplingMode aSamplingMode, boolean aCascade) {
      if (samplingModeDerived = aSamplingMode == null) {
        // Area sampling as soon as one asset part samples by area, else point if any part does.
        aSamplingMode = null;
        for (ALfnAssetMetadata asset : assetMetadatas) {
          if (asset instanceof TLfnRasterAssetMetadata) {
            for (TLfnRasterAssetMetadata.RasterAssetPart part : ((TLfnRasterAssetMetadata) asset).getAssetParts()) {
              // A part's mode is taken when it is AREA or when none has been taken yet: parts
              // [POINT, AREA, POINT] end at AREA, and parts [POINT, POINT] end at POINT. A leading
              // part with a null mode leaves the slot open for the next part.
              if (part.getSamplingMode() == ELcdImageSamplingMode.AREA || aSamplingMode == null) {
                aSamplingMode = part.getSamplingMode();
              }
            }
          }
        }
        // With no raster asset parts, or only parts without a mode, the derived mode is AREA, so a
        // derived sampling mode is never null.
        if (aSamplingMode == null) {
          aSamplingMode = ELcdImageSamplingMode.AREA;
        }
      }
      // Enum constants compare by identity. A change made through the public setter resets derived
      // tile sizes, whose defaults take the sampling mode.
      if (samplingMode != aSamplingMode) {
        ELcdImageSamplingMode old = samplingMode;
        samplingMode = aSamplingMode;
        firePropertyChange("samplingMode", old, aSamplingMode, samplingModeDerived);
        if (aCascade) {
          resetTileSizes();
        }
      }
      return this;
    }

    public final Builder preserveAssetOrder(boolean aPreserveAssetOrder) {
      preserveAssetOrder = aPreserveAssetOrder;
      return this;
    }

    public final Builder areaOfInterest(ILcdBounds aAreaOfInterest) {
      areaOfInterest = aAreaOfInterest;
      return this;
    }

    public int getTileWidth() {
      return tileWidth;
    }

    public int getTileHeight() {
      return tileHeight;
    }

    public List<TLcdEarthMultivaluedDataParameter> getParameters() {
      return parameters;
    }

    public List<ILcdDimension<?>> getDimensions() {
      return dimensions;
    }

    public List<? extends ALcdBandSemantics> getBandSemantics() {
      return bandSemantics;
    }

    public ELcdImageSamplingMode getSamplingMode() {
      return samplingMode;
    }

    public boolean isPreserveAssetOrder() {
      return preserveAssetOrder;
    }

    public ILcdBounds getAreaOfInterest() {
      return areaOfInterest;
    }

    @Override
    public TLfnRasterCoverageMetadata build() {
      // Passes the builder's current values, whether derived or set; nothing is re-derived here,
      // and the constructor rejects non-positive tile sizes.
      return new TLfnRasterCoverageMetadata(getId(), getName(), getAbstract(), getUpdateSequence(), getGlobalUpdateSequence(),
                                            getISO19115Metadata(), getType(), getLevel0RowCount(), getLevel0ColumnCount(),
                                            getBoundingBox(), getGeoReference(), getFormat(), getFormatVersion(),
                                            getAssetInfos(), getScaleDenominators(), getDataDensity(),
                                            getMessageDigestAlgorithm(), isIgnoreNonFatalFailures(),
                                            isAssetSourcesInTileStore(), getFeatureTypeStyles(), tileWidth, tileHeight,
                                            parameters, dimensions, bandSemantics, samplingMode, preserveAssetOrder,
                                            areaOfInterest);
    }

    @Override
    void fireInitialPropertyChanges(PropertyChangeListener aPropertyChangeListener) {
      super.fireInitialPropertyChanges(aPropertyChangeListener);
      aPropertyChangeListener.propertyChange(new DefaultablePropertyChangeEvent(this, "tileWidth", null, tileWidth, tileWidthDerived));
      aPropertyChangeListener.propertyChange(new DefaultablePropertyChangeEvent(this, "tileHeight", null, tileHeight, tileHeightDerived));
      aPropertyChangeListener.propertyChange(new DefaultablePropertyChangeEvent(this, "parameters", null, parameters, parametersDerived));
      aPropertyChangeListener.propertyChange(new DefaultablePropertyChangeEvent(this, "dimensions", null, dimensions, dimensionsDerived));
      aPropertyChangeListener.propertyChange(new DefaultablePropertyChangeEvent(this, "bandSemantics", null, bandSemantics, bandSemanticsDerived));
      aPropertyChangeListener.propertyChange(new DefaultablePropertyChangeEvent(this, "samplingMode", null, samplingMode, samplingModeDerived));
    }
  }
}
