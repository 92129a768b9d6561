package com.luciad.fusion.tilestore.descriptor;

import com.luciad.dimension.Dimension;
import com.luciad.dimension.DimensionAxis;
import com.luciad.dimension.DimensionBuilder;
import com.luciad.dimension.DimensionFactory;
import com.luciad.dimension.DimensionValue;
import com.luciad.earth.util.Parameter;
import com.luciad.format.metadata.model.entity.Metadata;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.imaging.BandSemantic;
import com.luciad.imaging.SamplingMode;
import com.luciad.internal.fusion.core.util.DimensionUtils;
import com.luciad.internal.fusion.tilestore.TileStoreUtils;
import com.luciad.ogc.sld.style.FeatureTypeStyle;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Raster coverage builder.
 */
public class RasterCoverageBuilder extends TileSourceBuilder {
  /**
   * A negative tile size request marks the size as automatic. The matching Auto flag makes every
   * refresh derive the size again instead of keeping the last derived number. The field itself
   * stays -1 only until the constructor has run.
   */
  private int tileWidth = -1;
  private boolean tileWidthAuto;
  private int tileHeight = -1;
  private boolean tileHeightAuto;

  private List<Parameter> parameters;
  private boolean parametersUnset;
  private boolean allowNoData = true;
  private boolean checkOnBuild = false;
  private boolean samplingModeUnset;
  private SamplingMode samplingMode;
  /**
   * Set only as the constructor's last step. Until then explicitTileWidth and explicitTileHeight
   * report -1, so sizes that are still being filled in are never taken as explicit.
   */
  private boolean initialized;
  private List<Dimension<?>> dimensions;
  private boolean dimensionsUnset;
  private List<? extends BandSemantic> bandSemantics;
  private boolean bandSemanticsUnset;
  private ILcdBounds areaOfInterest;

  RasterCoverageBuilder( String id, String name, String description, long capacity, long revision, Metadata metadata,
                         TileType type, long level0RowCount, long level0ColumnCount, ILcdBounds boundingBox,
                         ILcdGeoReference geoReference, String format, String formatVersion, List<AssetInfo> assets, boolean allowNoData, List<Integer> scales,
                         int tileWidth, int tileHeight, List<Parameter> parameters, LevelType levelType,
                         String comment, boolean active, boolean filePathUnset, List<FeatureTypeStyle> featureTypeStyles,
                         SamplingMode samplingMode, List<Dimension<?>> dimensions, List<? extends BandSemantic> bandSemantics,
                         AssetLookup resourceLookup, ILcdBounds areaOfInterest ) {
    // The setters run with updateDerivedValues false, so no setter re-derives other fields while
    // the builder is only half filled. Tile sizes are derived before the band semantics and
    // dimensions are set, so at that point they see null for both.
    super( id, name, description, capacity, revision, metadata, type, level0RowCount, level0ColumnCount, boundingBox, geoReference, format, formatVersion,
           assets, scales, levelType, comment, active, filePathUnset, featureTypeStyles, resourceLookup );

    setTileWidth( tileWidth, false );
    setTileHeight( tileHeight, false );
    setParameters( parameters );
    setSamplingMode( samplingMode, false );
    setDimensions( dimensions, false );
    setBandSemantics( bandSemantics, false );
    setAreaOfInterest( areaOfInterest );

    // Assigned directly, so this fires no property change event.
    this.allowNoData = allowNoData;
    initialized = true;
  }

  @Override
  TileType defaultType() {
    return TileStoreUtils.detectTileType( loadedAssets );
  }

  public RasterInfo build() {
    // Off by default. When enabled, the tile layout is applied to this builder before its values
    // are copied into the RasterInfo.
    if ( checkOnBuild ) {
      TileStoreUtils.applyTileLayout( this, getBandSemantics(), getDimensions() );
    }
    return new RasterInfo( getId(), getName(), getAbstractText(), getUpdateSequence(), getLastModified(), getMetadata(),
                           getType(), getLevel0RowCount(), getLevel0ColumnCount(), getBoundingBox(), getGeoReference(),
                           getFormat(), getFormatVersion(), getAssetInfos(), isAllowNoData(), getScaleDenominators(),
                           getTileWidth(), getTileHeight(), getParameters(), getLevelType(), getComment(), isActive(),
                           isFeatureFlag(), getFeatureTypeStyles(), getSamplingMode(), getDimensions(), getBandSemantics(),
                           getAreaOfInterest() );
  }

  /**
   * Gets the tile width in pixels.
   *
   * @return The tile width
   * @see #setTileWidth
   */
  public int getTileWidth() {
    return tileWidth;
  }

  @Override
  int explicitTileWidth() {
    // Returns -1 when the width is automatic, so callers can tell a size the user asked for from a
    // derived one.
    return initialized && !tileWidthAuto ? tileWidth : -1;
  }

  /**
   * Gets the tile height in pixels.
   *
   * @return The tile height
   * @see #setTileHeight
   */
  public int getTileHeight() {
    return tileHeight;
  }

  @Override
  int explicitTileHeight() {
    return initialized && !tileHeightAuto ? tileHeight : -1;
  }

  /**
   * Gets the parameters attached to this coverage.
   *
   * @return The parameters
   * @see #setParameters
   */
  List<Parameter> getParameters() {
    return parameters;
  }

  /**
   * Gets the dimensions attached to pixels in this coverage.
   *
   * @return The dimensions
   * @see #setDimensions
   */
  List<Dimension<?>> getDimensions() {
    return dimensions;
  }

  /**
   * Gets the band semantics attached to pixels in this coverage.
   *
   * @return The band semantics
   * @see #setBandSemantics
   */
  List<? extends BandSemantic> getBandSemantics() {
    return bandSemantics;
  }

  /**
   * Gets the area of interest for the coverage.
   *
   * @return The area of interest
   */
  ILcdBounds getAreaOfInterest() {
    return areaOfInterest;
  }

  public RasterCoverageBuilder setParameters( Parameter... parameters ) {
    // A null array becomes a null list, which selects the automatic value. The cast picks the
    // Collection overload.
    return setParameters( (List<Parameter>) ( parameters == null ? null : Arrays.asList( parameters ) ) );
  }

  /**
   * Sets the parameters of the coverage.
   * <p>
   * If set to null, the auto-value for this property is inherited from the assets.
   *
   * @param parameters The new parameters
   * @return This builder
   */
  public RasterCoverageBuilder setParameters( Collection<? extends Parameter> parameters ) {
    List<Parameter> parametersCopy;
    // The auto flag is recorded before the default is derived, so the event below carries it.
    if ( ( parametersUnset = parameters == null ) ) {
      parametersCopy = defaultParameters();
    }
    else {
      parametersCopy = AssetDescriptor.unmodifiableListCopy( parameters );
    }
    // An event fires only when the value actually changes.
    if ( !Objects.equals( this.parameters, parametersCopy ) ) {
      List<Parameter> oldValue = this.parameters;
      this.parameters = parametersCopy;
      firePropertyChange( "parameters", oldValue, this.parameters, parametersUnset );
    }
    return this;
  }

  /**
   * Union of the parameters of all assets, in first-seen order, with duplicates dropped by equals.
   * Every asset must be a RasterTileSetModel. With no parameters this returns the shared empty
   * list.
   */
  private List<Parameter> defaultParameters() {
    ArrayList<Parameter> properties = new ArrayList<>();
    for ( TileSetModel asset : loadedAssets ) {
      for ( Parameter param : ( (RasterTileSetModel) asset ).getParameters() ) {
        if ( !properties.contains( param ) ) {
          properties.add( param );
        }
      }
    }
    if ( properties.isEmpty() ) {
      return Collections.emptyList();
    }
    else {
      properties.trimToSize();
      return Collections.unmodifiableList( properties );
    }
  }

  /**
   * Merges dimension values per axis, with axes in first-seen order. For RASTER, every entry adds
   * all its values. For other types, only the first entry that has a value for an axis counts, and
   * only with that first value. For example, entries with time {t1, t2} and {t2, t3} give {t1, t2,
   * t3} for RASTER and {t1} otherwise.
   */
  private List<Dimension<?>> defaultDimensions() {
    // Combine the dimensions of all entries of all assets
    Map<DimensionAxis, Set<DimensionValue>> map = new LinkedHashMap<>( 2 );

    for ( TileSetModel asset : loadedAssets ) {
      for ( TileSetEntry entry : ( (RasterTileSetModel) asset ).getEntries() ) {
        for ( Dimension<?> dim : ( (RasterEntry) entry ).getDimensions() ) {
          DimensionAxis dimId = dim.getAxis();
          if ( !map.containsKey( dimId ) || getType() == TileType.RASTER ) {
            // Check the dimension members
            List<?> values = dim.getValues();
            assert values != null;

            // A set is created only when there is a value. An axis whose entries all have empty
            // value lists is therefore left out, and for other types a later entry can still
            // supply it.
            if ( map.get( dimId )== null && values.iterator().hasNext() ) {
              map.put( dimId, new LinkedHashSet<DimensionValue>() );
            }

            // Collect values from the members
            for ( DimensionValue value : (List<DimensionValue>) values ) {
              Set<DimensionValue> temporalValues = map.get( dimId );
              temporalValues.add( value );
              // For types other than RASTER, only one value per dimension is kept
              if ( getType() != TileType.RASTER ) {
                break;
              }
            }
          }
        }
      }
    }

    if ( map.isEmpty() ) {
      return Collections.emptyList();
    }
    else {
      // Each axis is rebuilt through the DimensionFactory builder, keeping the values in insertion
      // order.
      List<Dimension<?>> dims = new ArrayList<>( map.size() );
      for ( Map.Entry<DimensionAxis, Set<DimensionValue>> entry : map.entrySet() ) {
        @SuppressWarnings("unchecked")
        DimensionBuilder dimBuilder = DimensionFactory.getInstance().createBuilder( entry.getKey() );
        for ( DimensionValue dimVal : entry.getValue() ) {
          dimBuilder.addValue( dimVal );
        }
        dims.add( dimBuilder.build() );
      }
      return Collections.unmodifiableList( dims );
    }
  }

  /**
   * Sets the sampling mode of the coverage.
   * <p>
   * If set to null, the auto-value for this property is inherited from the assets.
   * </p>
   * <p>
   * When the value changes, the tile width and height are recomputed if they are set on automatic.
   * </p>
   *
   * @param samplingMode The new sampling mode.
   * @return This builder
   * @see #getSamplingMode()
   */
  public RasterCoverageBuilder setSamplingMode( SamplingMode samplingMode ) {
    return setSamplingMode( samplingMode, true );
  }

  RasterCoverageBuilder setSamplingMode( SamplingMode samplingMode, boolean updateDerivedValues ) {
    if ( ( samplingModeUnset = samplingMode == null ) ) {
      samplingMode = defaultSamplingMode();
    }
    if ( !Objects.equals( this.samplingMode, samplingMode ) ) {
      SamplingMode oldValue = this.samplingMode;
      this.samplingMode = samplingMode;
      firePropertyChange( "samplingMode", oldValue, this.samplingMode, samplingModeUnset );
      // Automatic tile sizes are computed from the sampling mode, so they are recomputed when it
      // changes.
      if ( updateDerivedValues ) {
        resetAutoTileSizes();
      }
    }
    return this;
  }

  /**
   * Width is recomputed before height. Neither call cascades further.
   */
  void resetAutoTileSizes() {
    if ( tileWidthAuto ) {
      setTileWidth( -1, false );
    }
    if ( tileHeightAuto ) {
      setTileHeight( -1, false );
    }
  }

  /**
   * Gets the sampling mode of the coverage.
   * <p>
   * If set to null, the auto-value for this property is inherited from the assets.
   * </p>
   *
   * @return The sampling mode
   * @see #setSamplingMode
   */
  SamplingMode getSamplingMode() {
    return samplingMode;
  }

  /**
   * AREA wins as soon as any entry uses it. POINT is used only when some entry has POINT and none
   * has AREA. With no entries, the result is AREA.
   */
  private SamplingMode defaultSamplingMode() {
    // AREA is chosen as soon as any entry uses it
    SamplingMode mode = null;
    // visit all entries of all assets, choosing a mode
    for ( TileSetModel asset : loadedAssets ) {
      for ( TileSetEntry entry : asset.getEntries() ) {
        switch ( ( (RasterEntry) entry ).getSamplingMode() ) {
          case AREA:
            return SamplingMode.AREA;
          case POINT:
            mode = SamplingMode.POINT;
            break;
        }
      }
    }
    return mode == null ? SamplingMode.AREA : mode;
  }

  @Override
  void updateFormatIfAuto() {
    super.updateFormatIfAuto();

    // Update the fields with auto-values.
    // Order is important.
    if ( bandSemanticsUnset ) {
      setBandSemantics( (List) null, true );
    }
    // A non-automatic size is applied again as it stands. Because updateDerivedValues is true, a
    // change recomputes the other automatic size and the level 0 counts and bounding box.
    setTileWidth( tileWidthAuto ? -1 : tileWidth, true );
    setTileHeight( tileHeightAuto ? -1 : tileHeight, true );
    setDimensions( dimensionsUnset ? null : dimensions );
  }

  /**
   * Sets the tile size in pixels.
   * <p>
   * A negative value for c or r means that the tile width or height is derived from the assets.
   * </p>
   * <p>
   * This method is equivalent to successively calling {@link #setTileWidth(int) setTileWidth} and {@link #setTileHeight(int) setTileHeight}
   *
   * @param c The new tile width, or -1 to automatically match the assets
   * @param r The new tile height, or -1 to automatically match the assets
   * @return This builder
   * @see #getTileWidth()
   * @see #getTileHeight()
   */
  public RasterCoverageBuilder setTileSize( int c, int r ) {
    // Each call cascades on its own, so an automatic height may be recomputed twice.
    return setTileWidth( c ).setTileHeight( r );
  }

  /**
   * @deprecated Use {@link #setTileSize(int, int)} instead
   */
  @Deprecated
  public RasterCoverageBuilder setTileSizeLegacy( int c, int r ) {
    return setTileSize( c, r );
  }

  /**
   * Sets the tile width in pixels.
   * <p>
   * If width is negative, a value is derived from the assets: the tile width of the tile matrix shared by
   * all assets if there is one, otherwise a computed value.
   * </p>
   * <p>
   * A width of 0 is rejected.
   * </p>
   * <p>
   * This method changes the tile height if it is set on automatic.
   * </p>
   *
   * @param c The new tile width, or -1 to automatically match the assets
   * @return This builder
   * @see #getTileWidth()
   */
  public RasterCoverageBuilder setTileWidth( int c ) {
    return setTileWidth( c, true );
  }

  RasterCoverageBuilder setTileWidth( int c, boolean updateDerivedValues ) {
    // Zero is rejected. Any negative value, not only -1, selects automatic.
    if ( c == 0 ) {
      throw new IllegalArgumentException( "Tile width is 0: " + c );
    }

    if ( ( tileWidthAuto = c < 0 ) ) {
      c = defaultTileWidth();
    }

    if ( !Objects.equals( tileWidth, c ) ) {
      int oldValue = tileWidth;
      tileWidth = c;
      firePropertyChange( "tileWidth", oldValue, tileWidth, tileWidthAuto );

      if ( updateDerivedValues ) {
        // The other size is recomputed with false so that the two setters do not call each other
        // endlessly.
        if ( tileHeightAuto ) {
          setTileHeight( -1, false );
        }
        resetDerivedValues();
      }
    }
    return this;
  }

  private int defaultTileWidth() {
    // A tile matrix shared by all assets wins. Otherwise the width is computed, with automatic
    // level 0 counts passed as -1 and the height passed only if it is explicit.
    TileMatrix commonTileInfo = TileStoreUtils.findCommonTileInfo( loadedAssets );
    if ( commonTileInfo != null ) {
      return commonTileInfo.getTileWidth();
    }
    else {
      return TileStoreUtils.computeTileWidth( getBoundingBox(), level0ColumnCountAuto ? -1 : getLevel0ColumnCount(),
                                              level0RowCountAuto ? -1 : getLevel0RowCount(), explicitTileHeight(), getType(),
                                              getSamplingMode(), getBandSemantics(), getDimensions(), loadedAssets );
    }
  }

  /**
   * Recomputes the automatic level 0 column count, level 0 row count and bounding box.
   */
  void resetDerivedValues() {
    // The bounding box is derived again after both level 0 counts.
    if ( level0ColumnCountAuto ) {
      applyLevel0ColumnCount( -1, false );
    }
    if ( level0RowCountAuto ) {
      applyLevel0RowCount( -1, false );
    }
    if ( boundingBoxAuto ) {
      applyBoundingBox( null, false, true );
    }
  }

  /**
   * @deprecated Use {@link #setTileWidth(int)} instead
   */
  @Deprecated
  public RasterCoverageBuilder setTileWidthLegacy( int c ) {
    return setTileWidth( c );
  }

  /**
   * Sets the tile height in pixels.
   * <p>
   * If height is negative, a value is derived from the assets: the tile height of the tile matrix shared by
   * all assets if there is one, otherwise a computed value.
   * </p>
   * <p>
   * A height of 0 is rejected.
   * </p>
   * <p>
   * This method changes the tile width if it is set on automatic.
   * </p>
   *
   * @param r The new tile height, or -1 to automatically match the assets
   * @return This builder
   * @see #getTileHeight()
   */
  public RasterCoverageBuilder setTileHeight( int r ) {
    return setTileHeight( r, true );
  }

  RasterCoverageBuilder setTileHeight( int r, boolean updateDerivedValues ) {
    if ( r == 0 ) {
      throw new IllegalArgumentException( "Tile height is 0: " + r );
    }

    if ( ( tileHeightAuto = r < 0 ) ) {
      r = defaultTileHeight();
    }

    if ( !Objects.equals( tileHeight, r ) ) {
      int oldValue = tileHeight;
      tileHeight = r;
      firePropertyChange( "tileHeight", oldValue, tileHeight, tileHeightAuto );

      if ( updateDerivedValues ) {
        if ( tileWidthAuto ) {
          setTileWidth( -1, false );
        }
        resetDerivedValues();
      }
    }
    return this;
  }

  private int defaultTileHeight() {
    TileMatrix commonTileInfo = TileStoreUtils.findCommonTileInfo( loadedAssets );
    if ( commonTileInfo != null ) {
      return commonTileInfo.getTileHeight();
    }
    else {
      // The width is passed only if it was set explicitly, as for the height in defaultTileWidth.
      return TileStoreUtils.computeTileHeight( getBoundingBox(), level0ColumnCountAuto ? -1 : getLevel0ColumnCount(),
                                               level0RowCountAuto ? -1 : getLevel0RowCount(), tileWidthAuto ? -1 : getTileWidth(),
                                               getType(), getSamplingMode(), getBandSemantics(), getDimensions(), loadedAssets );
    }
  }

  @Override
  void onDerivedValuesRefreshed() {
    // After the superclass refresh, the automatic sizes and then the bounding box are derived
    // again, without cascading.
    super.onDerivedValuesRefreshed();

    if ( tileWidthAuto ) {
      setTileWidth( -1, false );
    }
    if ( tileHeightAuto ) {
      setTileHeight( -1, false );
    }
    if ( boundingBoxAuto ) {
      applyBoundingBox( null, false, true );
    }
  }

  /**
   * @deprecated Use {@link #setTileHeight(int)} instead
   */
  @Deprecated
  public RasterCoverageBuilder setTileHeightLegacy( int r ) {
    return setTileHeight( r );
  }

  /**
   * Has no effect.
   *
   * @param bands Ignored
   * @return This builder
   */
  @Deprecated
  public RasterCoverageBuilder setBands( int[] bands ) {
    return this;
  }

  /**
   * Passes {@link RasterInfo#defaultBands} or null to {@link #setBands}, which has no effect.
   *
   * @param enabled Whether the bands are enabled
   * @return This builder
   */
  @Deprecated
  public RasterCoverageBuilder setBandsEnabled( boolean enabled ) {
    return setBands( enabled ? RasterInfo.defaultBands : null );
  }

  /**
   * Equivalent to {@code setBandsEnabled(true)}.
   *
   * @return This builder
   * @see #setBands
   */
  @Deprecated
  public RasterCoverageBuilder enableBands( ) {
    return setBandsEnabled( true );
  }

  /**
   * Always returns null.
   *
   * @return null
   * @see #setBands
   */
  @Deprecated
  public int[] getBands() {
    return null;
  }

  /**
   * Sets whether NoData is allowed.
   *
   * @param allowNoData whether NoData is allowed
   * @return This builder
   */
  public final RasterCoverageBuilder setAllowNoData( boolean allowNoData ) {
    // Unlike the other setters, this fires no property change event.
    this.allowNoData = allowNoData;
    return this;
  }

  /**
   * @see #setAllowNoData(boolean)
   */
  public final RasterCoverageBuilder enableNoData() {
    return setAllowNoData( true );
  }

  /**
   * Indicates whether NoData is allowed.
   *
   * @return <code>true</code> if NoData is allowed, <code>false</code> otherwise.
   * @see #setAllowNoData
   */
  public boolean isAllowNoData() {
    return allowNoData;
  }

  /**
   * Enables or disables the check on build.
   * <p>
   * When enabled, the band semantics and dimensions are checked against the tile layout on build.
   * </p>
   * <p> By default, the check is disabled. </p>
   *
   * @param checkOnBuild Indicates whether to do the check on build.
   */
  public final RasterCoverageBuilder setCheckOnBuild( boolean checkOnBuild ) {
    this.checkOnBuild = checkOnBuild;
    return this;
  }

  /**
   * Returns whether the check on build is enabled.
   *
   * @return <code>true</code> if a check should be performed on build, <code>false</code> otherwise.
   */
  public boolean isCheckOnBuild() {
    return this.checkOnBuild;
  }

  /**
   * Sets the dimensions of the coverage.
   * <p>
   * If set to null, the auto-value for this property is inherited from the assets.
   *
   * @param dimensions The new dimensions
   * @return This builder
   */
  public RasterCoverageBuilder setDimensions( Collection<? extends Dimension<?>> dimensions ) {
    return setDimensions( dimensions, true );
  }

  RasterCoverageBuilder setDimensions( Collection<? extends Dimension<?>> dimensions, boolean updateDerivedValues ) {
    List<Dimension<?>> dimensionsCopy;
    if ( ( dimensionsUnset = dimensions == null ) ) {
      dimensionsCopy = defaultDimensions();
    }
    else {
      // Explicit input goes through DimensionUtils.buildAxisList. Null derives the dimensions from
      // the assets instead.
      dimensionsCopy = DimensionUtils.buildAxisList( dimensions );
    }
    if ( !Objects.equals( this.dimensions, dimensionsCopy ) ) {
      List<Dimension<?>> oldValue = this.dimensions;
      this.dimensions = dimensionsCopy;
      firePropertyChange( "dimensions", oldValue, this.dimensions, dimensionsUnset );

      // Automatic tile sizes are computed from the dimensions, so they are recomputed on a change.
      if ( updateDerivedValues ) {
        resetAutoTileSizes();
      }
    }
    return this;
  }

  /**
   * Sets the band semantics attached to pixels in this raster coverage.
   * <p>
   * If set to null, the auto-value is derived from the tile type and the assets.
   * </p>
   * <p>
   * When the value changes, the tile width and height are recomputed if they are set on automatic.
   * </p>
   *
   * @param bandSemantics The new band semantics
   * @return This builder
   * @see #getBandSemantics()
   */
  public RasterCoverageBuilder setBandSemantics( Collection<? extends BandSemantic> bandSemantics ) {
    return setBandSemantics( bandSemantics, true );
  }

  RasterCoverageBuilder setBandSemantics( Collection<? extends BandSemantic> bandSemantics, boolean updateDerivedValues ) {
    List<? extends BandSemantic> semanticsCopy;
    if ( ( bandSemanticsUnset = bandSemantics == null ) ) {
      // For null, the band semantics are derived from the tile type and the assets.
      semanticsCopy = TileStoreUtils.findRasterLayout( getType(), loadedAssets );
    }
    else {
      semanticsCopy = AssetDescriptor.unmodifiableListCopy( bandSemantics );
    }
    if ( !Objects.equals( this.bandSemantics, semanticsCopy ) ) {
      this.bandSemantics = semanticsCopy;
      // The old value in this event is always null.
      firePropertyChange( "bandSemantics", null, this.bandSemantics, bandSemanticsUnset );

      if ( updateDerivedValues ) {
        resetAutoTileSizes();
      }
    }
    return this;
  }

  /**
   * Sets the area of interest for the coverage.
   *
   * @param areaOfInterest The area of interest
   * @return This builder
   */
  public RasterCoverageBuilder setAreaOfInterest( ILcdBounds areaOfInterest ) {
    this.areaOfInterest = areaOfInterest;
    return this;
  }

  @Override
  void fireInitialProperties( PropertyChangeListener listener ) {
    super.fireInitialProperties( listener );
    listener.propertyChange( new FlaggedPropertyChangeEvent( this, "tileWidth", null, tileWidth, tileWidthAuto ) );
    listener.propertyChange( new FlaggedPropertyChangeEvent( this, "tileHeight", null, tileHeight, tileHeightAuto ) );
    listener.propertyChange( new FlaggedPropertyChangeEvent( this, "parameters", null, parameters, parametersUnset ) );
    listener.propertyChange( new FlaggedPropertyChangeEvent( this, "samplingMode", null, samplingMode, samplingModeUnset ) );
    listener.propertyChange( new FlaggedPropertyChangeEvent( this, "dimensions", null, dimensions, dimensionsUnset ) );
    listener.propertyChange( new FlaggedPropertyChangeEvent( this, "bandSemantics", null, bandSemantics, bandSemanticsUnset ) );
  }

  @Override
  void refreshAutoValues() {
    // Parameters and sampling mode are refreshed first, then tile sizes and bounding box.
    // Dimensions and band semantics come last through the public setters, so a change there
    // recomputes the automatic tile sizes once more.
    super.refreshAutoValues();
    if ( parametersUnset ) {
      setParameters( (Collection<? extends Parameter>) null );
    }
    if ( samplingModeUnset ) {
      setSamplingMode( null, false );
    }
    if ( tileWidthAuto ) {
      setTileWidth( -1, false );
    }
    if ( tileHeightAuto ) {
      setTileHeight( -1, false );
    }
    if ( boundingBoxAuto ) {
      applyBoundingBox( null, false, true );
    }
    if ( dimensionsUnset ) {
      setDimensions( (Collection<? extends Dimension<?>>) null );
    }
    if ( bandSemanticsUnset ) {
      setBandSemantics( (Collection<? extends BandSemantic>) null );
    }
  }

  @Override
  String defaultFormat() {
    return TileStoreUtils.tileMimeType( getType(), loadedAssets );
  }

  public RasterCoverageBuilder setCoverageType( TileType type ) {
    // VECTOR is rejected. Null is passed through to the superclass.
    if ( type != null && type == TileType.VECTOR ) {
      throw new IllegalArgumentException( "Type " + type + " is not allowed for raster coverages." );
    }
    return (RasterCoverageBuilder) super.setType( type );
  }

  @Override
  public PyramidModel createTileStoreInfo() {
    // Every call builds a new RasterInfo, so the check on build applies here too.
    return build();
  }

  @Override
  public TileSourceBuilder setType( TileType type ) {
    // Routes the base API through the same VECTOR check.
    return setCoverageType( type );
  }

  @Override
  public AssetDescriptor createDescriptor() {
    return build();
  }
}
