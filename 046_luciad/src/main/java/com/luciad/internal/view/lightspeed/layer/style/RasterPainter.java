package com.luciad.internal.view.lightspeed.layer.style;

import com.luciad.earth.tileset.EarthTileSet;
import com.luciad.earth.tileset.EarthTileSetCoverage;
import com.luciad.format.raster.BasicRaster;
import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.MultilevelRasterModelDescriptor;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.imaging.BandDescription;
import com.luciad.imaging.BasicImage;
import com.luciad.imaging.ColorBandDescription;
import com.luciad.imaging.DataType;
import com.luciad.imaging.ImageBase;
import com.luciad.imaging.ImageConfiguration;
import com.luciad.imaging.ImageData;
import com.luciad.imaging.ImageMosaic;
import com.luciad.imaging.MeasurementBandDescription;
import com.luciad.imaging.MosaicLevel;
import com.luciad.imaging.MosaicStructure;
import com.luciad.imaging.SampleFormat;
import com.luciad.imaging.SamplingMode;
import com.luciad.imaging.TileLayout;
import com.luciad.imaging.conversion.ImageConverter;
import com.luciad.internal.earth.geometry.BoundingBox;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.earth.tileset.mosaic.TileSetMosaic;
import com.luciad.internal.format.raster.ColorModelUtil;
import com.luciad.internal.imaging.analysis.pixel.PixelInfo;
import com.luciad.internal.imaging.awt.AwtImageUtil;
import com.luciad.internal.imaging.awt.ImageRegion;
import com.luciad.internal.imaging.image.ImageMosaicFactory;
import com.luciad.internal.lightspeed.viewsupport.WeakValueRef;
import com.luciad.internal.lightspeed.view.geometry.FrustumCulling;
import com.luciad.internal.lightspeed.view.gl.painter.ShaderVertexPainter;
import com.luciad.internal.lightspeed.view.gl.texture.IndexColorTexture;
import com.luciad.internal.lightspeed.view.layer.terrain.RasterShader;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainStateUtils;
import com.luciad.internal.profiling.Profiler;
import com.luciad.internal.util.MathUtil;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.config.RenderConfig;
import com.luciad.internal.util.lifecycle.AbstractDisposable;
import com.luciad.internal.view.clip.FrustumClipper;
import com.luciad.internal.view.immutable.VisibilityTests;
import com.luciad.internal.view.lightspeed.layer.style.quadtree.GeometryComputer;
import com.luciad.internal.view.quadtree.IntersectionResult;
import com.luciad.internal.view.quadtree.LodContext;
import com.luciad.internal.view.quadtree.MeshBuilder;
import com.luciad.internal.view.quadtree.PatchSet;
import com.luciad.internal.view.quadtree.PrimitiveGroup;
import com.luciad.internal.view.quadtree.RasterGeometryComputer;
import com.luciad.internal.view.quadtree.RenderPatch;
import com.luciad.internal.view.raster.texture.GlRenderState;
import com.luciad.internal.view.lightspeed.layer.style.texture.Placeholders;
import com.luciad.internal.view.raster.texture.TextureWorkingSetLayer;
import com.luciad.internal.view.raster.texture.TileAvailability;
import com.luciad.internal.view.lightspeed.glstate.ColorLineState;
import com.luciad.internal.view.terrain.DrapingUtil;
import com.luciad.internal.view.terrain.HeightScaler;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.BoundedObject;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ColorMap;
import com.luciad.util.Interpolation;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.camera.WorldViewTransformation;
import com.luciad.view.lightspeed.camera.WorldViewTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.lightspeed.layer.raster.RasterLayerState;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertex.VertexPainter;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * A model painter for plugging raster objects into a lightspeed view.
 *
 * <p>A raster painter takes pieces of an image or raster source and displays
 * it as textured quads.</p>
 *
 * <p>The model and styles of the painter can be changed on the fly. This is done
 * via the <code>updateModel()</code> method.</p>
 *
 * <p>In terms of geometry, a painter maintains a <i>fill</i> and an <i>outline</i>
 * sequence of tiles. The <i>fill</i> sequence is used to draw the actual raster image.
 * While fill tiles are still loading, the <i>outline</i> sequence is drawn on the
 * pixels the fill tiles left uncovered.</p>
 */
public class RasterPainter extends AbstractDisposable implements TileStyleSource
{
  static final Logger logger = LoggerFactory.getLogger( CachedRasterLayer.class );
  private static final ImageConverter rasterFactory = new RasterImageConverter();
  private static final TLspLineStyle outlineStyle = TLspLineStyle.newBuilder().color( Color.RED ).build();
  private static final boolean traceEnabled = false;

  private final TileCacheManager cache;
  private final TextureWorkingSetLayer tileRenderer;

  private StyleEventListener listener;
  private double lastScale;

  //identifiers used by shader to index colormap texture
  private static final Object filterShaderKey = new TLinIdentityString( "Raster image filter shader" );
  private static final Object indexColorModelKey = new TLinIdentityString( "Raster index color model texture" );

  /**
   * Resource-cache keys built from this painter. indexShaders is the key under which
   * getIndexedColorCache stores the index-colour texture.
   */
  private final Object[] baseShaders = new Object[]{
      new WeakValueRef<>( this )
  };
  private final Object[] filterShaders = new Object[]{
      new WeakValueRef<>( this ),
      filterShaderKey
  };
  private final Object[] indexShaders = new Object[]{
      new WeakValueRef<>( this ),
      indexColorModelKey
  };

  private StyledDomainObject styledObject;
  private final Object domainObject;
  private final boolean useColorModel;

  //tile source and style bundle
  private TilePair tilePair = new TilePair( null, null );

  public RasterPainter( Object resourceCacheKey,
                        Object textureRegionKey,
                        StyledDomainObject styledDomainObject,
                        ILcdGLDrawable paintContext,
                        ILspView view,
                        ILspLayer viewLayer,
                        RenderConfig renderConfig ) {

    styledObject = styledDomainObject;
    domainObject = styledDomainObject.getDomainObject();

    TLspContext viewRef = new TLspContext( viewLayer, view );

    ImageMosaic tiles = createTileSource( styledDomainObject.getWrappedGeometry(), styledDomainObject.getModelReference(), viewRef );

    // The colour-model path is used only for tiled models whose geometry passes
    // isEligibleForShader. When it is on, paint() also requires a colour model, colour map or
    // lookup style.
    this.useColorModel = isRasterTiled( viewLayer.getModel() ) && isEligibleForShader( styledDomainObject.getWrappedGeometry() );
    MosaicTileLoader tileSource = new MosaicTileLoader( tiles );

    WeakReference<ILspView> viewRef2 = new WeakReference<ILspView>( view );
    GeometryComputer cacheStrategy = createCacheStrategy();
    cache = new TileCacheManager( cacheStrategy, viewRef2, resourceCacheKey );
    tileRenderer = new TextureWorkingSetLayer( tileSource, renderConfig, this, view, viewLayer, textureRegionKey, paintContext, rasterFactory, useColorModel );
    // The pair starts with a style bundle built from nulls; real styles arrive through
    // updateModel.
    tilePair = new TilePair( tileSource, new StyleBundle( null, null ) );
  }

  @Override
  public StyledDomainObject getTargetModel() {
    return styledObject;
  }

  /**
   * Creates the cache strategy.
   *
   * @return The cache strategy to use in this painter instance.
   */
  private static GeometryComputer createCacheStrategy() {
    return new RasterGeometryComputer();
  }

  /**
   * Returns whether a given raster model is tiled.
   *
   * @param model a raster model
   * @return whether a given raster model is tiled
   */
  private static boolean isRasterTiled( ILcdModel model ) {
    ILcdModelDescriptor descriptor = model.getModelDescriptor();
    if ( descriptor instanceof RasterModelDescriptor ) {
      return ( (RasterModelDescriptor) descriptor ).isTiled();
    } else if ( descriptor instanceof MultilevelRasterModelDescriptor ) {
      return ( (MultilevelRasterModelDescriptor) descriptor ).isTiled();
    }
    return false;
  }

  /**
   * Checks if a given raster geometry is eligible for shader rendering
   */
  private static boolean isEligibleForShader( Object rasterGeometry ) {
    BasicImage raster = BasicImage.fromDomainObject( rasterGeometry );
    // No basic image available: assume the shaders can deal with it
    if ( raster == null ) {
      return true;
    }

    List<?> features = raster.getConfiguration().getBands();
    if ( features.size() != 1 ) {
      // Only single band images are eligible
      return false;
    }

    BandDescription feature = (BandDescription) features.get( 0 );
    if ( feature instanceof ColorBandDescription ) {
      ColorBandDescription paletteFeature = (ColorBandDescription) feature;
      // && binds tighter than ||: the band qualifies if it is a supported colour band, or if it is
      // a single-channel colour band with 16-bit pixels.
      return AwtImageUtil.isSupportedColorBand( paletteFeature ) || AwtImageUtil.isSingleChannelColorBand( paletteFeature ) && hasSixteenBitPixels( raster );
    } else if ( feature instanceof MeasurementBandDescription ) {
      // Only 16-bit rasters with these sample formats and data types are eligible
      return hasSixteenBitPixels( raster ) &&
             ( ( (MeasurementBandDescription) feature ).getSampleFormat() == SampleFormat.SIGNED_INTEGER || ( (MeasurementBandDescription) feature ).getSampleFormat() == SampleFormat.UNSIGNED_INTEGER ) &&
             ( ( (MeasurementBandDescription) feature ).getDataType() == DataType.SHORT || ( (MeasurementBandDescription) feature ).getDataType() == DataType.INT );
    }

    return false;

  }

  private static boolean hasSixteenBitPixels( BasicImage raster ) {
    // For a multilevel raster only the raster at index 0 is inspected.
    return ( raster instanceof BasicRaster && isSixteenBitGray( (BasicRaster) raster ) ) ||
           ( raster instanceof MultilevelRaster && isSixteenBitGray( ( (MultilevelRaster) raster ).getRaster( 0 ) ) );
  }

  private static boolean isSixteenBitGray( BasicRaster rasterTile ) {
    return rasterTile.getType() == 1 && rasterTile.getPixelSize() == 16;
  }

  /**
   * Creates the tile source for a given raster model reference source.
   *
   * @param source   The raster source to create a tile source for.
   * @param tilingRR The raster tiling model reference.
   * @param viewRef  The current view reference.
   * @return A raster tile source.
   */
  private static ImageMosaic createTileSource( Object source, ILcdModelReference tilingRR, TLspContext viewRef ) {
    // Sources that are also images or rasters skip this branch and go through the generic mosaic
    // factory with a data reader.
    if ( source instanceof EarthTileSet &&
         !( source instanceof BasicImage ) &&
         !( source instanceof BasicRaster ) &&
         !( source instanceof MultilevelRaster ) ) {
      EarthTileSet geoImage = (EarthTileSet) source;
      EarthTileSetCoverage geoCoverage = TileSetMosaic.getCoverage( geoImage );
      List<ColorModel> colorModels = TileSetMosaic.getColorModels( geoCoverage, ColorModel.getRGBdefault() );
      return new TileSetMosaic( geoImage, geoCoverage, tilingRR, colorModels );
    }

    RasterDataReader dataReader = new RasterDataReader( viewRef );
    return ImageMosaicFactory.create( source, tilingRR, dataReader );
  }

  /**
   * This method is invoked when the model for the painter needs to be changed.
   * The new tile source will be compared against the old one and tile loader
   * updated if relevant.
   *
   * @param newStyledObject The new styled object for the painter to use.
   * @param sourceChanged   Whether the source has changed or not.
   * @param viewRef         The current view reference.
   * @return always true.
   */
  public boolean updateModel( StyledDomainObject newStyledObject, boolean sourceChanged, TLspContext viewRef ) {
    //tiles might have changed, update tile loader if necessary
    ImageMosaic oldTiles = tilePair.getFirstData();
    ImageMosaic newTiles = createTileSource( newStyledObject.getWrappedGeometry(), newStyledObject.getModelReference(), viewRef );

    //check the two tile source for equality
    boolean newTileSource = oldTiles != newTiles && ( oldTiles == null || !oldTiles.equals( newTiles ) );

    MosaicTileLoader oldTileLoader = tilePair.getFirst();
    MosaicTileLoader newTileLoader = oldTileLoader;

    if ( newTileSource ) {
      newTileLoader = new MosaicTileLoader( newTiles );
    }

    styledObject = newStyledObject;
    // A new pair is built instead of mutating the old one, so a concurrent reader holding the
    // previous pair keeps a consistent loader and style.
    tilePair = new TilePair( newTileLoader, StyleBundle.create( newStyledObject.getStyles(), Interpolation.LINEAR ) );

    return true;
  }

  /**
   * This method tests if the two tile sources represent the same source.
   *
   * @param u1 The first tile source to compare.
   * @param u2 The second tile source to compare.
   * @return true if both tile sources are non-null and have the same structure and tile layouts.
   */
  private static boolean sameTileSet( ImageMosaic u1, ImageMosaic u2 ) {
    if ( u1 == null || u2 == null ) {
      return false;
    }

    MosaicStructure grid = u1.getStructure();
    if ( !sameGrid( grid, u2.getStructure() ) ) {
      return false;
    }

    for ( int i = 0; i < grid.getLevelCount(); i++ ) {
      MosaicLevel oldTile = u1.getLevel( i );
      MosaicLevel newTile = u2.getLevel( i );
      if ( !sameBand( oldTile.getTileLayout(), newTile.getTileLayout() ) ) {
        return false;
      }
    }

    return true;
  }

  /**
   * Checks two data grids for equality.
   *
   * @param grid1 The first data grid to compare.
   * @param grid2 The second data grid to compare.
   * @return True, if and only if, the two grids have the same bounds and counts.
   */
  private static boolean sameGrid( MosaicStructure grid1, MosaicStructure grid2 ) {
    return sameBounds( grid1, grid2 ) &&
           ( grid1.getLevelCount() == grid2.getLevelCount() ) &&
           ( grid1.getSourceCount() == grid2.getSourceCount() );
  }

  /**
   * Checks two tile layouts for equality.
   *
   * @param band1 The first tile layout to compare.
   * @param band2 The second tile layout to compare.
   * @return True if and only if, the two tile layouts have the same bounds and properties.
   */
  private static boolean sameBand( TileLayout band1, TileLayout band2 ) {
    return sameBounds( band1, band2 ) &&
           band1.getTileDimension().equals( band2.getTileDimension() ) &&
           ( band1.getRowCount() == band2.getRowCount() ) &&
           ( band1.getColumnCount() == band2.getColumnCount() ) &&
           ( band1.getPixelDensity() == band2.getPixelDensity() ) &&
           ( band1.getPixelFormat() == band2.getPixelFormat() ) &&
           ( band1.getSamplingMode() == band2.getSamplingMode() );
  }

  private static boolean sameBounds( ImageBase bounded1, ImageBase bounded2 ) {
    return bounded1.getBounds().equals( bounded2.getBounds() ) &&
           Objects.equals( bounded1.getCoordinateReference(), bounded2.getCoordinateReference() );
  }

  @Override
  public TLspPaintProgress paint( ILcdGLDrawable paintContext, TLspPaintPass representationKey, TLspContext viewRef ) {
    // tilePair is read once and used through this local. updateModel replaces the pair as a whole,
    // so one paint call always sees a loader and a style that belong together.
    TilePair tiles = tilePair;
    MosaicTileLoader tileSource = tiles.getFirst();
    StyleBundle styleBundle = tiles.getSecond();

    //the source or the style may be missing here
    ImageMosaic dataSource = tileSource != null ? tileSource.getDataset() : null;
    TLspRasterStyle rasterStyle = styleBundle != null ? styleBundle.getStyle() : null;
    ColorModel cm = rasterStyle != null ? rasterStyle.getColorModel() : null;
    ColorMap colorMap = rasterStyle != null ? rasterStyle.getColorMap() : null;

    //early out, check if all relevant properties are set
    if ( dataSource == null || rasterStyle == null || (useColorModel && cm == null && colorMap == null && styleBundle.getLookupStyle() == null) ) {
      tileRenderer.updateVisible( Collections.emptySet(), Collections.emptySet() );
      tileRenderer.update( paintContext, viewRef );
      if ( listener != null ) {
        listener.onUpdated( domainObject );
      }
      return TLspPaintProgress.COMPLETE;
    }

    // Not visible for this representation: the cache and renderer are left untouched and the frame
    // counts as complete.
    if ( !DrapingUtil.isVisibleInLayer( dataSource, rasterStyle, representationKey ) ) {
      return TLspPaintProgress.COMPLETE;
    }

    TLspLineStyle layerOutlineStyle = null;

    try {
      Profiler.begin( cache, "updateCache" );
      //update the cache
      cache.update( tileSource, rasterStyle, viewRef );
    } finally {
      Profiler.end();
    }

    //get last update cache for rendering, if none available return early and wait
    //for the next update to get an opportunity to paint.
    RasterCache currentCache = cache.getCurrent();
    // No cache has been built yet. The working set is emptied and INITIAL is returned, so the view
    // paints again once the cache is ready.
    if ( currentCache == null ) {
      tileRenderer.updateVisible( Collections.emptySet(), Collections.emptySet() );
      tileRenderer.update( paintContext, viewRef );
      if ( listener != null ) {
        listener.onAdded( domainObject );
      }
      return TLspPaintProgress.INDETERMINATE;
    }

    //if new or updated cache, we propose it to the tile renderer and update working set.
    if ( cache.isChanged( tileSource, rasterStyle, viewRef ) ) {
      tileRenderer.setViewState( tileSource );
    }
    //set the styling parameters
    tileRenderer.setColorModel( cm );
    tileRenderer.setColorMap( colorMap );
    tileRenderer.setFilter( styleBundle.getLookupStyle() != null ? styleBundle.getLookupStyle().getFilter() : null );
    tileRenderer.setInterpolation( styleBundle.getStyle().getInterpolationType(), false, true );

    //pass the visible tiles to the tile renderer only when the current cache accepts its pending target
    if ( currentCache.acceptsTile( tileRenderer.getPendingTarget(), styleBundle.getStyle(), viewRef ) ) {
      tileRenderer.updateVisible( currentCache.getFillTileSet(), currentCache.getOutlineTileSet() );
    }
    //update working set
    tileRenderer.update( paintContext, viewRef );

    //find the cache to render
    RasterCache targetCache;
    try {
      Profiler.begin( cache, "getCacheForPainting" );
      // Drawing uses the cache that matches the renderer's active target, which may differ from
      // currentCache. This way the geometry matches the textures already loaded.
      targetCache = cache.getCacheFor( tileRenderer.getActiveTarget(), rasterStyle, viewRef );
    } finally {
      Profiler.end();
    }
    //remember the outline tile set to detect changes while rendering
    Set<?> oldOutline = targetCache.getOutlineTileSet();

    //compute paint progress we'll return at the end of this method.
    TLspPaintProgress paintProgress = cache.getProgress( targetCache );

    //paint current cache
    int status;
    ILcdGL gl = paintContext.getGL();
    // The mask has all bits set, so every attribute group is saved. The stencil enable, function
    // and op changed inside renderCache are restored even if rendering throws.
    gl.glPushAttrib( -1 );
    try {
      status = renderCache( paintContext, viewRef, dataSource, targetCache, styleBundle, layerOutlineStyle, representationKey );
    } finally {
      gl.glPopAttrib();
    }

    //check outline tiles
    Set<?> newOutline = targetCache.getOutlineTileSet();
    // Identity comparison: only a replaced outline set (for example after clearOutline) on the
    // current cache is pushed back to the renderer.
    if ( newOutline != oldOutline && targetCache == currentCache ) {
      tileRenderer.updateVisible( targetCache.getFillTileSet(), targetCache.getOutlineTileSet() );
    }

    try {
      Profiler.begin( this, " Notify listener" );

      //notify listener
      if ( targetCache.getFillTiles() != null ) {
        if ( listener != null ) {
          listener.onRemoved( domainObject );
        }
      } else {
        if ( listener != null ) {
          listener.onAdded( domainObject );
        }
      }
    } finally {
      Profiler.end();
    }

    // Bit 2 from any fill pass, or unfinished renderer work, keeps the result at INITIAL so the
    // view repaints. This is then merged with the cache's own progress.
    TLspPaintProgress rendererStatus = ( status & 2 ) != 0 || tileRenderer.hasPendingWork() ? TLspPaintProgress.INDETERMINATE : TLspPaintProgress.COMPLETE;
    return TerrainStateUtils.combine( paintProgress, rendererStatus );
  }

  @Override
  public boolean hasPendingWork() {
    return tileRenderer.hasPendingWork();
  }

  /**
   * Creates a cache for the given request.
   *
   * @param request The request the cache is based on.
   * @param widget  The geometry computer used for querying raster geometry.
   * @return The newly computed raster cache.
   */
  private static RasterCache createCache( CacheRequest request,
                                          GeometryComputer widget ) {
    //compute the primitive groups for the requested context
    List<PrimitiveGroup> quads = widget.computeGroups( request.getContext() );
    if ( quads == null || quads.isEmpty() ) {
      return new RasterCache( request, null, null );
    }

    //create a patch set per primitive group
    List<PatchSet> tiles = new ArrayList<PatchSet>( quads.size() );
    for ( PrimitiveGroup group : quads ) {
      PatchSet tile = new PatchSet( group );
      tiles.add( tile );
    }

    MeshBuilder outlineBuilder = new MeshBuilder( quads.get( 0 ) );
    return new RasterCache( request, tiles, outlineBuilder );
  }

  /**
   * Collects the tiles of the back cache that are visible and are not part of
   * the fill tiles of the front cache, and registers them as outline tiles of
   * the front cache.
   *
   * @param frontCache The cache whose fill tiles are compared against.
   * @param backCache  The cache whose fill and outline tiles are collected.
   */
  private static void collectDirtyTiles( RasterCache frontCache,
                                         RasterCache backCache ) {
    TileSequence oldTiles = frontCache.getFillTiles();
    List<PatchSet> dirtyTiles = new ArrayList<>();
    if ( oldTiles != null && oldTiles.size2() > 0 ) {
      double inset = frontCache.getContext().getInset();
      collectTiles( backCache.getFillTiles(), oldTiles, frontCache.getContext(), dirtyTiles, inset );
      collectTiles( backCache.getOutlineTiles(), oldTiles, frontCache.getContext(), dirtyTiles, inset );
    }

    //register dirty tiles separately
    if ( !dirtyTiles.isEmpty() ) {
      frontCache.setOutlineTiles( dirtyTiles );
    }
  }

  /**
   * Collects a set of tiles that are dirty.
   * A tile is dirty if it is visible but wasn't in the previous tileset.
   *
   * @param newTiles The tiles to conditionally collects as dirty tiles.
   * @param oldTiles The previous tileset.
   * @param context  The current view context.
   * @param dirty    The set of newly dirty tiles.
   * @param inset    The inset used to expand the viewport bounds.
   */
  private static void collectTiles( TileSequence newTiles, TileSequence oldTiles, LodContext context, List<PatchSet> dirty, double inset ) {
    if ( newTiles == null || newTiles.size2() == 0 ) {
      return;
    }

    //iterate over new tiles and add all tiles that are visible and weren't there before
    ILcdXYZWorldReference targetRef = context.getWorldReference();
    WorldViewTransformation renderParams = context.getViewport();
    var viewEnvelope = FrustumClipper.getExpandedBounds( renderParams, inset );
    TLspFrustum regularFrustum = FrustumClipper.createFrustum( viewEnvelope, renderParams );
    double heightScale = context.getScaleFactor();
    double transformParam = context.getTransformParam();
    HeightScaler scaler = createReprojection( transformParam, targetRef, heightScale );

    for ( PatchSet newTile : newTiles.tiles ) {
      //search for corresponding old tile
      PatchSet oldTile = null;
      for ( PatchSet tile : oldTiles.tiles ) {
        if ( newTile.getLevel() == tile.getLevel() && newTile.getIndex() == tile.getIndex() ) {
          oldTile = tile;
          break;
        }
      }
      //collect as dirty tiles the subset of tiles that are not in the old tiles and visible
      PatchSet dirtyTile = new PatchSet( newTile.getLevel(), newTile.getIndex() );
      for ( int i = 0; i < newTile.size(); i++ ) {
        RenderPatch patch = newTile.getPatch( i );
        if ( (oldTile == null || !oldTile.containsPatch( patch )) && ( isTileVisible( patch, renderParams, regularFrustum, targetRef, scaler ) ) ) {
          dirtyTile.addPatch( patch );
        }
      }
      if ( dirtyTile.size() != 0 ) {
        //we collect the set of newly visible tiles
        dirty.add( dirtyTile );
      }
    }
  }

  private static HeightScaler createReprojection( double transformParam,
                                                  ILcdXYZWorldReference targetRef,
                                                  double heightScale ) {
    double scale = ( transformParam == 0 ) ? 1 : heightScale;
    return ( scale == 1 ) ? null : new HeightScaler( targetRef, transformParam, scale );
  }

  private static boolean isTileVisible( RenderPatch patch,
                                        WorldViewTransformation transformation,
                                        TLspFrustum frustum,
                                        ILcdXYZWorldReference targetRef,
                                        HeightScaler scaler ) {
    if ( scaler == null ) {
      BoundingBox terrainBounds = patch.getTerrainIndex();
      if ( !FrustumCulling.isVisible( frustum, terrainBounds ) ) {
        return false;
      }
      if ( targetRef instanceof ILcdGeocentricReference && VisibilityTests.areAllPointsVisible( (ILcdGeocentricReference) targetRef, (WorldViewTransformation3D) transformation, terrainBounds ) ) {
        return false;
      }
    } else {
      ILcdBounds viewBounds = patch.computeBounds( scaler );
      if ( !frustum.isBoundsVisible( viewBounds ) ) {
        return false;
      }
      if ( targetRef instanceof ILcdGeocentricReference && VisibilityTests.isBoundsVisible( (ILcdGeocentricReference) targetRef, (WorldViewTransformation3D) transformation, viewBounds ) ) {
        return false;
      }
    }
    return true;
  }

  /**
   * Instructs the painter to render the given cache for the given representation
   * using the given painting context.
   *
   * @param paintContext   The paint context to use for rendering the cache.
   * @param viewRef        The current view the cache needs to be painted for.
   * @param dataSource     The tile data source for the cache.
   * @param currentCache   The current raster tile cache.
   * @param styleBundle    The style bundle to render the cache with.
   * @param outlineStyle   The line style to use for painting the outline.
   * @param representation The representation key of the representation we're painting.
   */
  private int renderCache( ILcdGLDrawable paintContext,
                           TLspContext viewRef,
                           Object dataSource,
                           RasterCache currentCache,
                           StyleBundle styleBundle,
                           TLspLineStyle outlineStyle,
                           TLspPaintPass representation ) {
    try {
      Profiler.begin( this, "renderCurrentCache" );
      TileSequence fillTiles = currentCache.getFillTiles();
      TileSequence outlineTiles = currentCache.getOutlineTiles();
      MeshBuilder outline = currentCache.getOutline();

      ILspGLResourceCache resourceCache = viewRef.getView().getServices().getGLResourceCache();
      VertexPainter painter = viewRef.getView().getServices().getVertexArrayRenderer();
      ILcdGL gl = paintContext.getGL();

      // With no fill tiles the method returns 4. Bit 2 is clear, so paint() treats this cache as
      // complete rather than waiting for tiles.
      int statusCode = 4;

      //early out, as to return painting status correctly
      if ( fillTiles == null ) {
        return statusCode;
      }

      //setup the stencil pre-pass when more than one pass is rendered
      boolean hasTwoPass = fillTiles.size2() > 1 || outlineTiles != null;
      // A single fill pass with no outline tiles cannot overlap itself, so the stencil setup is
      // skipped entirely.
      if ( hasTwoPass ) {
        // The stencil is cleared before every two-pass render, so marks from an earlier frame or
        // another painter cannot hide pixels of this one.
        gl.glClear( 1024 ); // GL_STENCIL_BUFFER_BIT
        gl.glEnable( 2960 ); // GL_STENCIL_TEST
        //setup pre-pass status first
        gl.glStencilFunc( 519, 1, 1 ); // GL_ALWAYS
        // Only fragments that pass both stencil and depth tests write the reference value 1. Every
        // pass draws under this op, including the later NOTEQUAL passes. Each pass therefore marks
        // its own pixels, and pass order sets priority: a pixel drawn by an earlier fill pass is
        // never overdrawn by a coarser pass or by the outline tiles.
        gl.glStencilOp( 7680, 7680, 7681 ); // GL_KEEP, GL_KEEP, GL_REPLACE
      }

      //query painting type for image source
      boolean isNonDrapedRepresentation = DrapingUtil.isNonDrapedPainter( (BoundedObject) dataSource, styleBundle.getStyle(), viewRef );
      boolean isFloatingRepresentation = DrapingUtil.isDrapedPainter( (BoundedObject) dataSource, styleBundle.getStyle(), viewRef );
      boolean draped = false;

      //bind shader
      ImageData src = tileRenderer.findTexture( currentCache.getFillTileSet() );
      IndexColorTexture indexColorTexture = getIndexedColorCache( resourceCache, src );
      RasterShader shader = RasterShader.getRasterShader( paintContext, resourceCache, filterShaders, baseShaders, indexColorTexture != null, isNonDrapedRepresentation, isFloatingRepresentation, draped, styleBundle.getStyle(), null, viewRef );
      shader.bind( paintContext );
      boolean needs16BitSupport = src != null && PixelInfo.needsHighBitDepth( src );
      shader.bindRasterState( paintContext, viewRef, styleBundle.getStyle(), dataSource, false, needs16BitSupport );
      if ( indexColorTexture != null ) {
        shader.bindIndexTexture( paintContext, indexColorTexture );
      }

      // The shader is attached to the vertex painter only for the tile passes. It is detached
      // again before the outline, which is then drawn with a plain colour line state.
      if ( painter instanceof ShaderVertexPainter ) {
        ( (ShaderVertexPainter) painter ).setShader( shader );
      }

      //first render the first fill pass, which marks its pixels in the stencil buffer
      //such that the following passes do not draw over them.
      statusCode = renderTiles( paintContext, viewRef, shader, fillTiles, 0, true, representation );

      if ( hasTwoPass ) {

        //change stencil function to only process non-rendered pixels
        gl.glStencilFunc( 517, 1, 1 ); // GL_NOTEQUAL

        //second render fill tiles that span multiple levels
        if ( fillTiles.size2() > 1 ) {
          for ( int i = 1; i < fillTiles.size2(); i++ ) {
            statusCode |= renderTiles( paintContext, viewRef, shader, fillTiles, i, true, representation );
          }
        }

        //when the fill tiles are complete, the outline tiles are dropped,
        //otherwise they fill up the pixels not yet covered.
        if ( ( statusCode & 2 ) == 0 ) {
          // Clearing changes the cache's outline tile set. paint() detects that by identity after
          // rendering and refreshes the renderer's visible sets.
          currentCache.clearOutline();
        } else if ( outlineTiles != null ) {
          for ( int i = 0; i < outlineTiles.size2(); i++ ) {
            renderTiles( paintContext, viewRef, shader, outlineTiles, i, false, representation );
          }
        }
        //disable stencil test after two pass rendering
        gl.glDisable( 2960 ); // GL_STENCIL_TEST
      }

      //unbind shader
      shader.unbind( paintContext );

      if ( painter instanceof ShaderVertexPainter ) {
        ( (ShaderVertexPainter) painter ).setShader( (ShaderProgram) null );
      }

      if ( indexColorTexture != null ) {
        indexColorTexture.unbind( paintContext );
      }

      // The outline is drawn after the stencil test is disabled and the shader and index texture
      // are unbound, so it is neither masked nor textured.
      renderOutline( paintContext, viewRef, outline, outlineStyle, representation );

      return statusCode;
    } finally {
      Profiler.end();
    }
  }

  /**
   * Creates or reuse an index color texture cache.
   *
   * @param resourceCache4Layer the view resource cache instance
   * @param src                 an image of the tiles of the current cache
   * @return an index colormodel texture if this view needs it
   */
  private IndexColorTexture getIndexedColorCache( ILspGLResourceCache resourceCache4Layer,
                                                  ImageData src ) {
    if ( src == null ) {
      return null;
    }

    ColorModel colorModel = AwtImageUtil.getColorModel( src );

    //only index color models get a color model texture
    if ( colorModel instanceof IndexColorModel ) {
      // One index texture is kept per painter under indexShaders. It is rebuilt and replaced only
      // when the cached texture's colour model differs from the image's.
      IndexColorTexture indexColorTexture = (IndexColorTexture) resourceCache4Layer.get( indexShaders );
      if ( indexColorTexture == null ||
           !ColorModelUtil.isSameColorModel( indexColorTexture.getColorModel(), colorModel ) ) {
        indexColorTexture = new IndexColorTexture( "Raster", (IndexColorModel) colorModel, true );
        resourceCache4Layer.put( indexShaders, indexColorTexture );
      }
      return indexColorTexture;
    }
    return null;
  }

  /**
   * Paints the list of tiles within the given tile sequence at the given pass index.
   *
   * @param paintContext   The paint context to paint to.
   * @param viewRef        The view reference the tiles belong to.
   * @param shader         The current shader used to render tile textures.
   * @param tiles          The set of tiles to render.
   * @param pass           The pass of the set of tiles to render.
   * @param requestLoading Whether tile loading is authorized or not.
   * @param representation The representation to paint for.
   */
  private int renderTiles( ILcdGLDrawable paintContext, TLspContext viewRef,
                           RasterShader shader,
                           TileSequence tiles,
                           int pass,
                           boolean requestLoading,
                           TLspPaintPass representation ) {
    try {
      Profiler.begin( this, "renderTilesFill" );
      int status = 0;
      PatchSet currentPass = tiles.getTile( pass );
      for ( int k = 0; k < currentPass.size(); k++ ) {
        RenderPatch tile = currentPass.getPatch( k );
        //only render visible tiles
        if ( tile.isVisible() ) {
          int quadState = renderTile( paintContext, viewRef, shader, tile, requestLoading, representation );
          // The status of the latest draw is stored on the patch. pickTile later accepts only
          // patches whose stored value is exactly 4. Invisible patches are skipped here and keep
          // whatever status they had before.
          tile.setRefCount( quadState );
          status |= quadState;
        }
      }
      return status;
    } finally {
      Profiler.end();
    }
  }

  /**
   * Paints the geometric shape outlining the cached raster.
   *
   * @param paintContext The paint context to paint to.
   * @param viewRef      The view reference the tiles belong to.
   * @param outline      The outline meshbuilder to use for rendering.
   * @param outlineStyle The outline style to use for rendering.
   * @param representation The representation to paint for.
   */
  private boolean renderOutline( ILcdGLDrawable paintContext,
                                 TLspContext viewRef,
                                 MeshBuilder outline,
                                 TLspLineStyle outlineStyle,
                                 TLspPaintPass representation ) {
    try {
      Profiler.begin( this, "renderTilesOutline" );
      VertexPainter painter = viewRef.getView().getServices().getVertexArrayRenderer();
      //render outline
      if ( outline != null && outlineStyle != null ) {
        ColorLineState lightState = new ColorLineState( outlineStyle.getColor(), outlineStyle.getWidth() );
        painter.setState( paintContext, lightState );
        if ( painter instanceof ShaderVertexPainter ) {
          ( (ShaderVertexPainter) painter ).paint(
              paintContext,
              viewRef.getView(),
              representation.getPaintPhase().getPaintPass(),
              outline.getMesh()
          );
        } else {
          painter.paint( paintContext, viewRef.getView(), outline.getMesh() );
        }
        painter.finish( paintContext );
      }
      return true;
    } finally {
      Profiler.end();
    }
  }

  /**
   * Paints a single primitive set for a single tile.
   *
   * @param paintContext   The paint context to paint to.
   * @param viewRef        The view reference of the current tile being rendered.
   * @param shader         The tile shader to bind to the painter if needed.
   * @param requestLoading Whether the painting system should attempt to load tile.
   * @param patch          The tile to render.
   * @param representation The representation to paint for.
   */
  private int renderTile( ILcdGLDrawable paintContext, TLspContext viewRef,
                          RasterShader shader,
                          RenderPatch patch,
                          boolean requestLoading,
                          TLspPaintPass representation ) {
    try {
      Profiler.begin( this, "renderTileFill" );
      TextureTileKey tileKey = patch.getKey();
      GlRenderState tileState = tileRenderer.getTexture( tileKey, paintContext, viewRef, requestLoading );
      // On the failed and pending paths nothing is bound or drawn, so the stencil keeps those
      // pixels free for later passes.
      if ( tileState == Placeholders.FAILED_TEXTURE ) {
        return 1;
      } else if ( tileState == Placeholders.PENDING_TEXTURE ) {
        return 2;
      }
      ILspVertexArray mesh = patch.getGeometry();
      ILspView view = viewRef.getView();
      VertexPainter painter = view.getServices().getVertexArrayRenderer();
      tileState.bind( paintContext );
      ILcdGL gl = paintContext.getGL();
      TLspRasterStyle rasterStyle = tilePair.getSecondView();

      //the texture has a border of 4 texels for this interpolation type, unless the image uses point sampling
      SamplingMode rasterPio = PixelInfo.getSamplingMode( tileRenderer.getSourceImage( tileKey, viewRef ) );
      // Example: a 256 x 256 tile drawn with bicubic interpolation over area sampling gets a
      // texture size of 260 x 260. With point sampling, or any other interpolation, the size stays
      // 256 x 256.
      int borderSize = rasterStyle.getInterpolationType() == Interpolation.BICUBIC && rasterPio != SamplingMode.POINT ? 4 : 0;
      shader.setTextureSize( gl, tileKey.getTextureWidth() + borderSize, tileKey.getTextureHeight() + borderSize );

      //tell shader translation that needs to be applied to the geometry of the current render patch
      shader.setLocalOrigin( gl, mesh.getCoordinateOrigin() );
      if ( painter instanceof ShaderVertexPainter ) {
        ( (ShaderVertexPainter) painter ).paint(
            paintContext,
            view,
            representation.getPaintPhase().getPaintPass(),
            mesh
        );
      } else {
        painter.paint( paintContext, view, mesh );
      }
      tileState.unbind( paintContext );
      // Tile statuses are bit flags that callers combine with OR. 1 means the texture failed and 2
      // means it is pending. A drawn tile returns 2 if it needs a redraw, else 4. Callers test
      // bit 2 to decide whether work remains.
      return tileState.needsRedraw() ? 2 : 4;
    } finally {
      Profiler.end();
    }
  }

  @Override
  public RasterLayerState createFilterLayer( Point3D scanLine,
                                             Point3D referenceSegmentStart,
                                             TLspContext viewRef ) {
    TilePair tiles = tilePair;
    MosaicTileLoader source = tiles.getFirst();
    StyleBundle style = tiles.getSecond();
    TLspRasterStyle rasterStyle = style != null ? style.getStyle() : null;
    if ( rasterStyle == null ) {
      return null;
    }

    RasterCache cacheToQueryForFilterValues = cache.get( rasterStyle, viewRef );
    if ( cacheToQueryForFilterValues == null ) {
      return null;
    }
    TileSequence fillTiles = cacheToQueryForFilterValues.getFillTiles();
    RasterLayerState filterState = new RasterLayerState();
    if ( fillTiles == null ) {
      return null;
    }
    // Fill tiles are searched first. Outline tiles are only consulted when no fill patch was hit,
    // mirroring the draw order where outline only fills leftover pixels.
    if ( pickTiles( fillTiles, scanLine, referenceSegmentStart, viewRef, filterState, source, rasterStyle ) ) {
      return filterState;
    }
    TileSequence outlineTiles = cacheToQueryForFilterValues.getOutlineTiles();
    if ( outlineTiles == null ) {
      return null;
    }
    if ( pickTiles( outlineTiles, scanLine, referenceSegmentStart, viewRef, filterState, source, rasterStyle ) ) {
      return filterState;
    }
    return null;
  }

  private boolean pickTiles( TileSequence fillTiles,
                             Point3D scanLine,
                             Point3D referenceSegmentStart,
                             TLspContext viewRef,
                             RasterLayerState filterState,
                             MosaicTileLoader source,
                             TLspRasterStyle rasterStyle ) {
    // The first patch hit wins. Passes are scanned in order, matching the priority the stencil
    // gives them when drawing.
    for ( int i = 0; i < fillTiles.size2(); i++ ) {
      PatchSet set = fillTiles.getTile( i );
      for ( int j = 0; j < set.size(); j++ ) {
        RenderPatch patch = set.getPatch( j );
        if ( pickTile( patch, scanLine, referenceSegmentStart, viewRef, source, rasterStyle, filterState ) ) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean pickTile( RenderPatch tile,
                            Point3D scanLine,
                            Point3D referenceSegmentStart,
                            TLspContext viewRef,
                            MosaicTileLoader source,
                            TLspRasterStyle rasterStyle,
                            RasterLayerState state ) {
    // Only patches that are visible and whose last draw status was 4 are picked, so failed or
    // pending tiles are never queried for values.
    if ( tile.getRefCount() == 4 && tile.isVisible() ) {
      //only visible tiles that were painted are picked

      IntersectionResult intersection = new IntersectionResult();
      if ( tile.intersectSegment( scanLine, referenceSegmentStart, intersection ) ) {

        TextureTileKey tileKey = tile.getKey();
        MosaicLevel pioBand = source.getDataset().getLevel( tileKey.getLevel() );
        ImageData src = tileRenderer.getSourceImage( tileKey, viewRef );
        //skip tiles whose image is not available
        if ( src == Placeholders.PENDING_IMAGE || src == Placeholders.FAILED_IMAGE ) {
          return false;
        }
        ImageConfiguration raster = src.getImageConfiguration();
        //create intersection point
        TLcdXYZPoint trailerPoint = pioBand.getBounds().getLocation().cloneAs3DEditablePoint();

        //now move point in data space following the sampling mode
        double pixelOriginX = tileKey.getPixelOriginX() + tileKey.getPixelWidth() * intersection.u;
        double pixelOriginY = tileKey.getPixelOriginY() + tileKey.getPixelHeight() * intersection.v;
        switch ( raster.getSamplingMode() ) {
        case AREA:
          // For area sampling the pixel coordinate maps linearly onto the tile. Example: x 128 of
          // 256 gives tileX + 0.5 tile widths. The y fraction is subtracted from tileY + 1 because
          // image rows run downward while the level's tile rows grow upward.
          trailerPoint.translate2D( (tileKey.getTileX() + pixelOriginX / raster.getWidth()) * pioBand.getTileLayout().getTileWidth(),
                                    (tileKey.getTileY() + 1L - pixelOriginY / raster.getHeight()) * pioBand.getTileLayout().getTileHeight() );
          break;
        case POINT:
          // Point samples sit at pixel centres, and the mapping puts the first and last centre on
          // the tile edges. For a width of 256, pixel coordinate 0.5 maps to fraction 0 and 255.5
          // maps to 255 / 255 = 1.
          trailerPoint.translate2D( (tileKey.getTileX() + (pixelOriginX - 0.5) / (raster.getWidth() - 1)) * pioBand.getTileLayout().getTileWidth(),
                                    (tileKey.getTileY() + 1L - (pixelOriginY - (0.5)) / (raster.getHeight() - 1)) * pioBand.getTileLayout().getTileHeight() );
          break;
        }

        //clamp the pixel into the image
        int pixelX = MathUtil.clamp( (int) pixelOriginX, 0, raster.getWidth() - 1 );
        int pixelY = MathUtil.clamp( (int) pixelOriginY, 0, raster.getHeight() - 1 );


        //make the pixel relative to the tile region
        pixelX = pixelX - tileKey.getPixelOriginX();
        pixelY = pixelY - tileKey.getPixelOriginY();
        Rectangle operationRect = new Rectangle( pixelX, pixelY, 1, 1 );
        ImageRegion region = tileRenderer.getRegion( tileKey, src, operationRect, viewRef );
        WritableRaster data = region.getWritableRaster();
        ColorModel model = region.getColorModel();
        // Point on the segment at parameter t: scanLine plus t times referenceSegmentStart, per
        // axis.
        TLcdXYZPoint cursor = new TLcdXYZPoint( scanLine.x + intersection.t * referenceSegmentStart.x,
                                        scanLine.y + intersection.t * referenceSegmentStart.y,
                                        scanLine.z + intersection.t * referenceSegmentStart.z );

        state.setValues( domainObject, cursor, rasterStyle.getElevationMode() );
        state.setIndexAndShape( tileKey.getLevel(), trailerPoint );
        state.setColorModel( model );
        state.setRaster( data );
        state.setFeatures( raster.getBands() );

        if ( tileRenderer.isMipMapped() ) {
          double value = data.getSampleDouble( data.getMinX(), data.getMinY(), 0 );
          // Only for mip-mapped renderers: a first-band sample outside -10000 to 12000 is reported
          // as NaN no-data. Example: -20000 becomes NaN, while 500 is passed through.
          if ( value < -10000 || value > 12000 ) {
            value = Double.NaN;
          }
          state.setNoDataValue( value );
        }

        return true;
      }
    }
    return false;
  }

  @Override
  public TileStatistics computeStatistics( TLspContext viewRef ) {
    TLspRasterStyle rasterStyle = tilePair.getSecondView();
    if ( rasterStyle == null ) {
      return null;
    }

    RasterCache cacheStats = cache.get( rasterStyle, viewRef );

    if ( cacheStats == null ) {
      return null;
    }

    TileStatistics statsFill = computeStatistics( cacheStats.getFillTiles(), viewRef );
    // Outline statistics are added only when outline tiles exist; otherwise the fill statistics
    // are returned as they are.
    return cacheStats.getOutlineTiles() == null ? statsFill : TileStatistics
        .sum( statsFill, computeStatistics( cacheStats.getOutlineTiles(), viewRef ) );
  }

  private TileStatistics computeStatistics( TileSequence cache, TLspContext viewRef ) {
    int visibleTiles = 0;
    int trianglesFill = 0;
    int pixelsLoaded = 0;
    if ( cache != null ) {
      for ( int i = 0; i < cache.size2(); i++ ) {
        PatchSet set = cache.getTile( i );
        for ( int j = 0; j < set.size(); j++ ) {
          RenderPatch patch = set.getPatch( j );
          if ( patch.isVisible() ) {
            visibleTiles++;
            trianglesFill += patch.getGeometry().getSize();
            // Only textures that are AVAILABLE count. Example: one visible 256 x 256 tile adds
            // 65536 pixels, while a pending one adds 0.
            pixelsLoaded += tileRenderer.getTextureState( patch.getKey(), viewRef ) == TileAvailability.AVAILABLE ? patch
                .getKey().getTextureWidth() * patch.getKey().getTextureHeight() : 0;
          }
        }
      }
    }
    return new TileStatistics( visibleTiles, trianglesFill, pixelsLoaded );
  }

  @Override
  public void addStyleListener( StyleEventListener listener ) {
    // Only one listener is held. A new one replaces the previous, and null removes it.
    this.listener = listener;
  }


  @Override
  public void onActivate() {
    // Activation and deactivation both start from an empty visible set. Tiles come back through
    // the next paint.
    tileRenderer.updateVisible( Collections.emptySet(), Collections.emptySet() );
  }

  @Override
  public final void dispose() {
    releaseResources( null );
  }

  protected void disposeResources( Object resourceCache4Layer ) {
    // The listener is dropped first so no callbacks reach it while the renderer and cache are
    // being disposed.
    addStyleListener( null );
    tileRenderer.dispose();
    cache.dispose();
  }


  @Override
  public void onDeactivate() {
    tileRenderer.updateVisible( Collections.emptySet(), Collections.emptySet() );
  }

  @Override
  public String toString() {
    return "RasterPainter{" +
           "Object=" + domainObject +
           '}';
  }
}
