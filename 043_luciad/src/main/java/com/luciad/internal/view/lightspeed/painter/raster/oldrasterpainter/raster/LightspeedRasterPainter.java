/*
 * Builds, each frame, the list of raster geometries to paint for a multilevel raster. It picks a
 * raster level and a texture level, then fills outward from a focus point over sub-tiles in order
 * of distance, and drops to coarser texture levels or lower raster levels when the resolution
 * tests reject a pass. Sub-tile pixel and texture sizes come from per-level RasterLevelInfo
 * records, built lazily by ensureLevelInfo, and from per-tile CachedTile records held in an LRU
 * cache. collectTiles owns the frame: it flushes cached grid cells and vertices when the world
 * reference, flattening or elevation change, reuses GridCell rectangles keyed by SubTile across
 * frames, evicts the untouched ones at frame end, and clears the raster tile references held by
 * cached tiles. The static helpers convert between model coordinates and tile or sub-tile indices,
 * including geodetic wrap-around, and findNeighborTile reuses the same layout to answer neighbour
 * queries.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdSubtiledTile;
import com.luciad.format.raster.ILcdTile;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinGridCellBounds;
import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.view.lightspeed.layer.raster.ElevationExaggerator;
import com.luciad.internal.view.lightspeed.util.PowerOfTwoUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

class LightspeedRasterPainter implements TileSource {
  /**
   * Logs under the raster layer class name, so the trace summary at the end of collectTiles
   * follows that logger's level.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLspRasterLayer.class );

  /**
   * Returned by visibleTileRange and visibleSubTileRange when a single tile or sub-tile covers
   * everything; the shown callers only read its fields, so one instance is shared.
   */
  private static final Rectangle UNIT_RECTANGLE = new Rectangle( 0, 0, 1, 1 );

  /**
   * Orders sub-tiles by their squared distance to the focus point, so the priority queue in
   * buildRasterGeometry takes the nearest sub-tile first; sub-tiles set up without a focus point
   * keep distance 0 and come first.
   */
  private static final Comparator<SubTile> DISTANCE_COMPARATOR = new Comparator<SubTile>() {
    public int compareDistance( SubTile o1, SubTile o2 ) {
      return Double.compare( o1.getDistance(), o2.getDistance() );
    }

    @Override
    public int compare( SubTile o1, SubTile o2 ) {
      return compareDistance( o1, o2 );
    }
  };

  /**
   * Each coarser texture level merges this many sub-tiles per axis: level 0 uses the base sub-tile
   * counts, level -1 divides them by 4 rounded up, and so on, while the sub-tile pixel sizes grow
   * by the same factor.
   */
  private static final int TEXTURE_SUBDIVISION_FACTOR = 4;
  /**
   * Threshold on the resolution factor: collectTiles lowers the start texture level once for each
   * factor of 16 by which the requested factor exceeds it, and PaintState caps its texture limit
   * at this value.
   */
  private static final double RESOLUTION_FACTOR_LIMIT = 16;
  /**
   * Bounds, in pixels, that every texture edge length derived by textureSizeFromWidth and
   * textureSizeFromHeight is clamped into.
   */
  private static final int MIN_TEXTURE_SIZE = 64;
  private static final int MAX_TEXTURE_SIZE = 256;

  /**
   * Chooses, per frame, the raster level, the focus point and the resolution factor from the
   * raster, elevation, style and view context.
   */
  private final RasterPainterFactory rasterPainterFactory = new DefaultRasterLevelSelector();
  /**
   * Holds the layout of up to 1000 tiles, with each access synchronized on the cache itself; an
   * evicted entry drops its raster tile reference.
   */
  private final TLinLRUCache<RasterTileKey, CachedTile> tileCache = new TLinLRUCache<RasterTileKey, CachedTile>( 1000 ) {
    protected void releaseTile( RasterTileKey aKey, CachedTile aValue ) {
      aValue.setRasterTile( null );
    }

    @Override
    protected void onRemoveEntry( RasterTileKey aKey, CachedTile aValue ) {
      releaseTile( aKey, aValue );
    }
  };
  /**
   * Settings of the previous frame; when the world reference, flatten or elevation differ,
   * collectTiles clears the grid-cell, vertex and world-point caches built for them.
   */
  private ILcdXYZWorldReference worldReference;
  private boolean flatten;
  private double elevation;
  /**
   * Exaggeration factor currently applied to cached vertices; at 1 no transformation is kept and
   * altitudeTransformation is null.
   */
  private double currentAltitudeExaggerationFactor;
  private ElevationExaggerator altitudeTransformation;
  /**
   * Grid cells reused across frames, keyed by sub-tile identity (tile key, texture level, sub-tile
   * indices); entries not touched during a frame are removed at its end.
   */
  private final Map<SubTile, GridCell> rectangles = new HashMap<SubTile, GridCell>();
  private final WorldPointCache worldPointCache = new WorldPointCache();
  /**
   * Vertex data shared with the rectangle subdivider, keyed by tile id; entries not touched during
   * a frame are removed at its end.
   */
  private final Map<TileId, VertexData> vertices = new HashMap<TileId, VertexData>();
  private final RasterTileCache rasterTileCache;
  /**
   * Indexed by raster level and sized to the raster count; each slot stays null until
   * ensureLevelInfo fills it, so it must be called before any read of that level.
   */
  private final RasterLevelInfo[] rasterLevelInfos;
  /**
   * True when the raster spans the full horizontal range of its reference, which lets
   * findNeighbourSubTile wrap column indices even when wrapping is not requested.
   */
  private boolean closedHorizontally;

  /**
   * Reads the raster count and bounds right away, so the tile cache must already hold its
   * multilevel raster.
   */
  LightspeedRasterPainter( RasterTileCache aRasterTileCache ) {
    rasterTileCache = aRasterTileCache;
    rasterLevelInfos = new RasterLevelInfo[rasterTileCache.getMultilevelRaster().getRasterCount()];
    closedHorizontally = TLinEarthTileSetUtil.isClosedHorizontally(
        rasterTileCache.getModelReference(),
        rasterTileCache.getMultilevelRaster().getBounds()
    );
  }

  /**
   * Returns null when there is no raster or the level selector declines; otherwise one
   * RasterGeometry per pass that added tiles, starting with the chosen raster and texture level
   * and followed by coarser fallbacks, so the list can be empty.
   */
  @Override
  public List<RasterGeometry> collectTiles( RenderParams aParams ) {
    ILcdMultilevelRaster multilevelRaster = rasterTileCache.getMultilevelRaster();
    if ( multilevelRaster == null ) return null;
    // Flush the caches when the world reference, flattening or elevation changed
    boolean flatten = aParams.isFlatten();
    double elevation = aParams.getElevation();
    if ( worldReference == null || !worldReference.equals( aParams.getWorldReference() ) || this.flatten != flatten || this.elevation != elevation ) {
      rectangles.clear();
      vertices.clear();
      worldPointCache.clear();
      worldReference = aParams.getWorldReference();
      this.flatten = flatten;
      this.elevation = elevation;
      currentAltitudeExaggerationFactor = 1;
      altitudeTransformation = null;
    }

    // Exaggeration only applies when a base elevation is set; with elevation 0 the factor is
    // forced to 1, so no transformation is built.
    double altitudeExaggerationFactor = elevation == 0 ? 1 : aParams.getAltitudeExaggerationFactor();
    // - rasters may have altitude exaggeration applied.
    // - this transformation needs to be re-applied each time the exaggeration factor changes
    if ( currentAltitudeExaggerationFactor != altitudeExaggerationFactor ) {
      currentAltitudeExaggerationFactor = altitudeExaggerationFactor;
      altitudeTransformation = currentAltitudeExaggerationFactor == 1
          ? null
          : new ElevationExaggerator( worldReference, this.elevation, currentAltitudeExaggerationFactor );

      // Cached vertices receive the new transformation and grid cells recompute their texture
      // coordinates, so geometry kept from earlier frames follows the new factor.
      for ( VertexData vertex : vertices.values() ) {
        vertex.setAltitudeTransformation( altitudeTransformation );
      }

      for ( GridCell rectangle : rectangles.values() ) {
        rectangle.resetTextureCoordinates();
      }
    }

    // Each cached vertex is updated to the current view transformation before the subdivider
    // reuses it.
    for ( VertexData vertex : vertices.values() ) {
      vertex.updateTransformation( aParams.getViewXYZWorldTransformation() );
    }

    RasterPainterFactory.PaintRequest rasterData = rasterPainterFactory.create( multilevelRaster, elevation, aParams.getRasterStyle(), aParams.getContext() );
    if ( rasterData == null ) {
      return null;
    }

    int rasterLevel = rasterData.getLevel();
    ILcdPoint focusPoint = rasterData.getFocusPoint();

    int textureLevel = 0;
    double resolutionFactor = rasterData.getResolutionFactor();
    // The level info must exist before its minimum texture level is read.
    ensureLevelInfo( rasterLevel, multilevelRaster );
    int minTextureLevel = rasterLevelInfos[rasterLevel].getMinTextureLevel();
    // Texture levels are 0 or negative, 0 being the finest sub-tiling. Example: factor 300 with
    // minimum level -2 gives 18.75 at level -1 and then 1.17 at level -2; factor 20 stops at level
    // -1 with 1.25.
    for ( ; resolutionFactor > RESOLUTION_FACTOR_LIMIT && textureLevel > minTextureLevel; textureLevel-- ) {
      resolutionFactor /= RESOLUTION_FACTOR_LIMIT;
    }

    List<RasterGeometry> rasterGeometries = new ArrayList<RasterGeometry>( rasterLevel + 1 );

    // One PaintState spans all passes of this frame, so tile and pixel counts accumulate for the
    // log while reset clears the fallback flags for each pass.
    PaintState info = new PaintState( aParams );
    // Receives the squared subdivision threshold, the view bounds in model coordinates, both world
    // transformations and the depth limits, and reads and fills the shared vertex and world point
    // caches.
    RectangleSubdivider rectangleSubdivider = new RectangleSubdivider(

        vertices, worldPointCache, aParams.getSubdivisionThreshold() * aParams.getSubdivisionThreshold(),

        aParams.getViewBoundsInModel( multilevelRaster.getBounds() ), aParams.getModelXYZWorldTransformation(),
        aParams.getViewXYZWorldTransformation(), aParams.getMaxDepth(), 0,
        aParams.getMinDepth(), elevation,
        altitudeTransformation
    );
    // Limits subdivision to the visible row and column ranges of the raster.
    rectangleSubdivider.setRange( aParams.getRowRange( multilevelRaster.getBounds() ), aParams.getColumnRange( multilevelRaster.getBounds() ) );

    int currRasterLevel = rasterLevel;
    int currTextureLevel = textureLevel;
    // Each pass builds one geometry and then moves on: to a coarser texture level at the same
    // raster level when PaintState asks for it, else to the next lower raster level at texture
    // level 0, and stops when neither is both requested and allowed.
    while ( true ) {
      ILcdRaster raster = multilevelRaster.getRaster( currRasterLevel );
      // Texture fallback is only possible above the level's minimum texture level, raster fallback
      // only above raster level 0.
      boolean canFallbackTexture = currTextureLevel > rasterLevelInfos[currRasterLevel].getMinTextureLevel();
      boolean canFallbackRaster = currRasterLevel > 0;
      // Pixel density of the next lower level relative to this one, used by PaintState to estimate
      // the fallback raster's resolution; it is 0 at level 0, which makes that estimate always
      // pass.
      double prevRasterLevelRelDensity = currRasterLevel == 0 ? 0 : multilevelRaster.getRaster( currRasterLevel - 1 ).getPixelDensity() / raster.getPixelDensity();
      info.reset( prevRasterLevelRelDensity, canFallbackRaster, canFallbackTexture );
      RasterGeometry rasterGeometry = buildRasterGeometry(
          aParams, raster, currRasterLevel, currTextureLevel, focusPoint,
          rectangleSubdivider, info
      );
      if ( rasterGeometry != null ) {
        rasterGeometries.add( rasterGeometry );
      }
      if ( info.shouldReduceTextureLevel() ) {
        currTextureLevel--;
      } else if ( info.shouldReduceRasterLevel() ) {
        currRasterLevel--;
        // A lower raster level restarts at its finest texture level, and its level info must exist
        // before buildRasterGeometry reads it.
        currTextureLevel = 0;
        ensureLevelInfo( currRasterLevel, multilevelRaster );
      } else {
        break;
      }
    }

    // Trace summary listing, per geometry, [raster level,texture level]=tile count, joined by '/'.
    if ( sLogger.isTraceEnabled() ) {
      StringBuilder debugStr = new StringBuilder();
      debugStr.append( "Computed raster geometry for layer [" ).append( aParams.getLayer().getLabel() ).append( "], " );
      debugStr.append( "object [" ).append( rasterTileCache.getDomainObject().getClass().getSimpleName() ).append( "@" ).append( System.identityHashCode( rasterTileCache.getDomainObject() ) ).append( "]: " );
      debugStr.append( String.format( "focus point (%.3f, %.3f), ", focusPoint.getX(), focusPoint.getY() ) );
      debugStr.append( "raster level " ).append( rasterLevel ).append( ", " );
      debugStr.append( "texture level " ).append( textureLevel ).append( ", " );
      debugStr.append( info.getTileCount() ).append( " tiles (" );
      for ( RasterGeometry rasterGeometry : rasterGeometries ) {
        debugStr.append( '[' ).append( rasterGeometry.getLevel() ).append( ',' ).append( rasterGeometry.getTextureLevel() ).append( "]=" ).append( rasterGeometry.size() ).append( '/' );
      }
      // Removes the last character appended, which is the trailing '/' after the final geometry.
      debugStr.setLength( debugStr.length() - 1 );
      debugStr.append( ")" ).append( ", " );
      debugStr.append( String.format( "%.3f pixels^2", Math.sqrt( info.getPixelCount() ) ) );
      sLogger.trace( debugStr.toString() );
    }

    // Evicts vertices the subdivider did not touch this frame; endFrame and releaseUnusedPoints
    // are then called on each visited vertex.
    Iterator<VertexData> vertIt = vertices.values().iterator();
    while ( vertIt.hasNext() ) {
      VertexData vertex = vertIt.next();
      if ( !vertex.isTouched() ) {
        vertIt.remove();
      }
      vertex.endFrame();
      vertex.releaseUnusedPoints();
    }

    // Same sweep for grid cells: untouched cells are dropped, and only the kept ones get endFrame.
    Iterator<GridCell> rectIt = rectangles.values().iterator();
    while ( rectIt.hasNext() ) {
      GridCell rectangle = rectIt.next();
      if ( !rectangle.isTouched() ) {
        rectIt.remove();
      } else {
        rectangle.endFrame();
      }
    }

    //The raster tiles are only retained temporarily to construct the raster geometry.
    //At the latest, we release them here to avoid keeping a stale tile set.
    synchronized ( tileCache ) {
      // getOrCreateTile fetches a cleared raster tile again, without loading, the next time the
      // tile is used.
      for ( CachedTile tile : tileCache.values() ) {
        tile.setRasterTile( null );
      }
    }

    return rasterGeometries;
  }

  /**
   * Returns the key of the texture tile offset by (aDx, aDy) at the same raster and texture level,
   * or null when there is no raster or the neighbour falls outside it. The y offset is negated
   * because sub-tile rows grow downward from the upper edge; columns wrap only for a horizontally
   * closed raster.
   */
  @Override
  public TextureTileKey findNeighborTile( TextureTileKey aTextureTileKey, int aDx, int aDy ) {
    ILcdMultilevelRaster multilevelRaster = rasterTileCache.getMultilevelRaster();
    if ( multilevelRaster == null ) return null;
    int rasterLevel = aTextureTileKey.getRasterLevel();
    ILcdRaster raster = multilevelRaster.getRaster( rasterLevel );
    int rows = raster.getTileRowCount();
    int columns = raster.getTileColumnCount();
    int aTextureLevel = aTextureTileKey.getTextureLevel();
    int subTileX = aTextureTileKey.getSubTileX();
    int subTileY = aTextureTileKey.getSubTileY();
    int numSubTilesX = rasterLevelInfos[rasterLevel].getSubTileCountX( aTextureLevel );
    int numSubTilesY = rasterLevelInfos[rasterLevel].getSubTileCountY( aTextureLevel );
    SubTile subTile = new SubTile( getOrCreateTile( aTextureTileKey.getTileKey() ), aTextureLevel, subTileX, subTileY );
    SubTile subTileNeighbour = findNeighbourSubTile( subTile, rows, columns, numSubTilesX, numSubTilesY, aDx, -aDy, false );
    if ( subTileNeighbour == null ) return null;
    // The neighbour gets its pixel region and bounds but no distance, since no focus point is
    // involved.
    initSubTile( subTileNeighbour, null );
    return new TextureTileKey(
        subTileNeighbour.getTileKey(), subTileNeighbour.getTextureLevel(), subTileNeighbour.getSubTileX(), subTileNeighbour.getSubTileY(),
        subTileNeighbour.getPixelX(), subTileNeighbour.getPixelY(), subTileNeighbour.getPixelWidth(), subTileNeighbour.getPixelHeight(),
        subTileNeighbour.getTextureWidth(), subTileNeighbour.getTextureHeight()
    );
  }

  /**
   * Fills outward from the seed sub-tiles, nearest first: each sub-tile whose grid cell survives
   * subdivision is tested for resolution, added to the builder when its raster tile was available,
   * and queues its eight neighbours. A culled cell or a rejected resolution stops the fill in that
   * direction. Returns null when no tile was added.
   */
  private RasterGeometry buildRasterGeometry( RenderParams aParams,
                                              ILcdRaster aRaster,
                                              int aRasterLevel,
                                              int aTextureLevel,
                                              ILcdPoint aFocusPoint,
                                              RectangleSubdivider aRectangleSubdivider,
                                              PaintState aPaintState ) {
    int rows = aRaster.getTileRowCount();
    int columns = aRaster.getTileColumnCount();
    TLinGridCellBounds rasterBounds = rasterLevelInfos[aRasterLevel].getRasterBounds();
    int baseNumSubTilesX = rasterLevelInfos[aRasterLevel].getSubTileCountX( 0 );
    int baseNumSubTilesY = rasterLevelInfos[aRasterLevel].getSubTileCountY( 0 );
    int numSubTilesX = rasterLevelInfos[aRasterLevel].getSubTileCountX( aTextureLevel );
    int numSubTilesY = rasterLevelInfos[aRasterLevel].getSubTileCountY( aTextureLevel );
    // Number of base (level 0) sub-tiles that one sub-tile of this texture level spans per axis.
    // Example: base counts 8 by 8 become 2 by 2 at level -1, so each sub-tile spans ceilDiv(8, 2)
    // = 4 base rows and 4 base columns.
    int numSubTileRows = ceilDiv( baseNumSubTilesY, numSubTilesY );
    int numSubTileColumns = ceilDiv( baseNumSubTilesX, numSubTilesX );
    // Seeds are the sub-tile under the focus point plus, in 2D views, every visible sub-tile.
    HashSet<SubTile> relevantSubTiles = collectRelevantSubTiles( aFocusPoint, aRasterLevel, aRaster, rasterBounds, rows, columns, aTextureLevel, aParams );

    RasterGeometry.Builder builder = RasterGeometry.builder( aRasterLevel, aTextureLevel );
    PriorityQueue<SubTile> tilesToProcess = new PriorityQueue<SubTile>( 10, DISTANCE_COMPARATOR );
    tilesToProcess.addAll( relevantSubTiles );
    while ( !tilesToProcess.isEmpty() ) {
      SubTile subTile = tilesToProcess.remove();
      CachedTile tile = subTile.getTile();
      RasterTileKey tileKey = tile.getKey();

      // A new cell is placed in the raster-wide grid of base sub-tiles. Example: 3 tile rows of 8
      // base sub-tiles give 24 row intervals; tile row 1, sub-tile row 1 at level -1 (span 4)
      // starts at 8*1 + 1*4 = 12 and covers min(4, 24 - 12) = 4 intervals.
      GridCell rectangle = this.rectangles.get( subTile );
      if ( rectangle == null ) {
        int rowIntervalCount = baseNumSubTilesY * rows;
        int columnIntervalCount = baseNumSubTilesX * columns;
        int rowIndex = baseNumSubTilesY * tileKey.getRow() + subTile.getSubTileY() * numSubTileRows;
        int columnIndex = baseNumSubTilesX * tileKey.getColumn() + subTile.getSubTileX() * numSubTileColumns;
        rectangle = aRectangleSubdivider.createRectangle(
            aRasterLevel, aTextureLevel,
            rowIndex, Math.min( numSubTileRows, rowIntervalCount - rowIndex ), rowIntervalCount,
            columnIndex, Math.min( numSubTileColumns, columnIntervalCount - columnIndex ), columnIntervalCount,
            subTile.getBounds(), subTile.getTextureBounds()
        );
        this.rectangles.put( subTile, rectangle );
      }
      // Marks the cell as used this frame so the sweep in collectTiles keeps it.
      rectangle.touch();

      ArrayList<GridCell> interiorRectangles = new ArrayList<GridCell>();
      ArrayList<GridCell> boundaryRectangles = new ArrayList<GridCell>();
      ArrayList<GridCell> singleton = new ArrayList<GridCell>( 1 );
      singleton.add( rectangle );
      // Splits this one cell into interior and boundary pieces; when both lists stay empty nothing
      // of the cell remains, and the sub-tile neither paints nor spreads to its neighbours.
      aRectangleSubdivider.subdivide( singleton, interiorRectangles, boundaryRectangles );

      if ( !interiorRectangles.isEmpty() || !boundaryRectangles.isEmpty() ) {
        int pixelCount = subTile.getTextureWidth() * subTile.getTextureHeight();
        // Resolution factors scale the sub-tile's texel count, or its raster pixel count, by
        // texture area over view area summed across the interior pieces. Example: pixelCount
        // 65536, texArea 0.25 and viewArea 16384 give 65536 * 0.25 / 16384 = 1.
        if ( aPaintState.usesResolutionTests() ) {
          double viewArea = 0;
          double texArea = 0;
          for ( GridCell rect : interiorRectangles ) {
            viewArea += rect.getViewArea();
            texArea += rect.getTextureArea();
          }
          double texResolutionFactor = pixelCount * texArea / viewArea;
          double rasterResolutionFactor = subTile.getPixelWidth() * subTile.getPixelHeight() * texArea / viewArea;
          // A rejected sub-tile is skipped entirely, so the fill does not spread from it;
          // acceptsResolution also records which fallback the next pass needs.
          if ( !aPaintState.acceptsResolution( texResolutionFactor, rasterResolutionFactor ) ) {
            continue;
          }
        }

        // A tile whose raster tile was missing when its CachedTile was built still lets its
        // sub-tiles spread to neighbours but contributes nothing to paint.
        if ( tile.isRasterTileAvailable() ) {
          aPaintState.recordTile( pixelCount );
          TextureTileKey textureTileKey = new TextureTileKey(
              tileKey,
              subTile.getTextureLevel(), subTile.getSubTileX(), subTile.getSubTileY(),
              subTile.getPixelX(), subTile.getPixelY(), subTile.getPixelWidth(), subTile.getPixelHeight(),
              subTile.getTextureWidth(), subTile.getTextureHeight()
          );
          builder.addTile( textureTileKey, interiorRectangles, boundaryRectangles );
        }

        // Queues the eight surrounding sub-tiles with wrapping on both axes; the relevant set
        // stops revisits, so each sub-tile is handled at most once per pass.
        for ( int dy = -1; dy <= 1; dy++ ) {
          for ( int dx = -1; dx <= 1; dx++ ) {
            if ( dx != 0 || dy != 0 ) {
              SubTile nSubTile = findNeighbourSubTile( subTile, rows, columns, numSubTilesX, numSubTilesY, dx, dy, true );
              if ( !relevantSubTiles.contains( nSubTile ) ) {
                initSubTile( nSubTile, aFocusPoint );
                tilesToProcess.add( nSubTile );
                relevantSubTiles.add( nSubTile );
              }
            }
          }
        }
      }
    }

    if ( builder.isEmpty() ) {
      return null;
    }

    // The builder is finished with the subdivider and the maximum rectangle count before the
    // geometry is built.
    builder.finish( aRectangleSubdivider, aParams.getMaxRectangleCount() );
    return builder.build();
  }

  private ILcdTile getTile( RasterTileKey aKey, boolean aCanLoad ) {
    return rasterTileCache.getTile( aKey, aCanLoad );
  }

  /**
   * Always seeds the sub-tile under the focus point, after clamping the point into the raster
   * bounds so the lookup cannot throw. Only for a 2D view transformation with known view bounds
   * does it also add every sub-tile of every tile that meets the view. Each added sub-tile gets
   * its pixel region, bounds and distance to the possibly clamped focus point.
   */
  private HashSet<SubTile> collectRelevantSubTiles( ILcdPoint aFocusPoint,
                                                    int aLevel,
                                                    ILcdRaster aRaster,
                                                    TLinGridCellBounds aRasterBounds,
                                                    int aRows,
                                                    int aColumns,
                                                    int aTextureLevel,
                                                    RenderParams aParams ) {
    HashSet<SubTile> subTiles = new HashSet<SubTile>();
    if ( !aRasterBounds.contains2D( aFocusPoint ) ) {
      aFocusPoint = new TLcdXYPoint( aRasterBounds.closestX( aFocusPoint.getX() ), aRasterBounds.closestY( aFocusPoint.getY() ) );
    }
    SubTile centerSubTile = findSubTileAt( aLevel, aTextureLevel, aFocusPoint, aRaster, aRasterBounds, aRows, aColumns );
    subTiles.add( centerSubTile );
    ILcdBounds viewBoundsInModelCoordinates = aParams.getViewBoundsInModel( aRaster.getBounds() );
    // Other views seed only the focus sub-tile, and the fill in buildRasterGeometry spreads from
    // there.
    if ( viewBoundsInModelCoordinates != null && aParams.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ) {
      ILcdModelReference modelReference = aParams.getModelReference();
      boolean geodetic = TLinReferenceUtil.isGeodeticReference( modelReference );
      TLinGridCellBounds visibleModelBounds = new TLinGridCellBounds( viewBoundsInModelCoordinates, geodetic );
      Rectangle visibleTiles = visibleTileRange( aRasterBounds, modelReference, aRows, aColumns, aRaster.getTileWidth(), aRaster.getTileHeight(), visibleModelBounds );
      if ( visibleTiles != null ) {
        for ( int j = 0; j < visibleTiles.height; j++ ) {
          for ( int i = 0; i < visibleTiles.width; i++ ) {
            // Ranges from visibleTileRange may run past the last column on wrap-around rasters,
            // and the modulo folds them back. Example: 8 columns with range x 6 and width 4 visit
            // columns 6, 7, 0, 1.
            int row = ( j + visibleTiles.y ) % aRows;
            int col = ( i + visibleTiles.x ) % aColumns;
            TLinGridCellBounds tileBounds = tileBoundsOf( aRaster, aRasterBounds, row, col );

            RasterTileKey rasterTileKey = new RasterTileKey( aLevel, row, col );
            CachedTile tile = getOrCreateTile( rasterTileKey );
            int tileWidth = tile.getTileWidth();
            int tileHeight = tile.getTileHeight();
            int subTileWidth = tile.getSubTileWidth( aTextureLevel );
            int subTileHeight = tile.getSubTileHeight( aTextureLevel );
            Rectangle visibleSubTiles = visibleSubTileRange( tileBounds, modelReference, tileWidth, tileHeight, subTileWidth, subTileHeight, visibleModelBounds );
            // visibleSubTileRange gives null for a tile outside the view; such a tile adds no sub tiles.
            if ( visibleSubTiles == null ) {
              continue;
            }
            int subTileCountX = rasterLevelInfos[aLevel].getSubTileCountX( aTextureLevel );
            int subTileCountY = rasterLevelInfos[aLevel].getSubTileCountY( aTextureLevel );
            for ( int l = 0; l < visibleSubTiles.height; l++ ) {
              for ( int k = 0; k < visibleSubTiles.width; k++ ) {
                // Same folding for sub-tile ranges that run past the tile's last sub-tile.
                int subTileX = ( k + visibleSubTiles.x ) % subTileCountX;
                int subTileY = ( l + visibleSubTiles.y ) % subTileCountY;
                SubTile subTile = new SubTile( tile, aTextureLevel, subTileX, subTileY );
                if ( !subTiles.contains( subTile ) ) {
                  initSubTile( subTile, aFocusPoint );
                  subTiles.add( subTile );
                }
              }
            }
          }
        }
      }
    }

    return subTiles;
  }

  /**
   * Handles one-step offsets: a sub-tile index leaving 0..count-1 carries into the adjacent tile.
   * Out-of-range columns wrap when aWrap is set or the raster is closed horizontally, rows only
   * when aWrap is set; otherwise null. Example: 4 sub-tiles per row, sub-tile x 3 of column 5 with
   * dx 1 becomes sub-tile 0 of column 6.
   */
  private SubTile findNeighbourSubTile( SubTile aSubTile, int rows, int columns,
                                        int aNumSubTilesX, int aNumSubTilesY,
                                        int aDx, int aDy,
                                        boolean aWrap ) {
    RasterTileKey tileKey = aSubTile.getTileKey();
    int nRow = tileKey.getRow();
    int nCol = tileKey.getColumn();
    int nSx = aSubTile.getSubTileX() + aDx;
    int nSy = aSubTile.getSubTileY() + aDy;
    if ( nSx < 0 ) {
      nCol--;
      nSx = aNumSubTilesX - 1;
    } else if ( nSx == aNumSubTilesX ) {
      nCol++;
      nSx = 0;
    }
    if ( nCol < 0 || nCol >= columns ) {
      if ( aWrap || closedHorizontally ) {
        nCol = ( nCol + columns ) % columns;
      } else {
        return null;
      }
    }
    if ( nSy < 0 ) {
      nRow--;
      nSy = aNumSubTilesY - 1;
    } else if ( nSy == aNumSubTilesY ) {
      nRow++;
      nSy = 0;
    }
    if ( nRow < 0 || nRow >= rows ) {
      if ( aWrap ) {
        nRow = ( nRow + rows ) % rows;
      } else {
        return null;
      }
    }
    // Within the same tile the CachedTile is reused; otherwise the neighbour tile is fetched from
    // the cache or created.
    CachedTile nTile = aSubTile.getTile();
    if ( nRow != aSubTile.getTileKey().getRow() || nCol != aSubTile.getTileKey().getColumn() ) {
      nTile = getOrCreateTile( new RasterTileKey( tileKey.getLevel(), nRow, nCol ) );
    }
    return new SubTile( nTile, aSubTile.getTextureLevel(), nSx, nSy );
  }

  /**
   * Fills in pixel region, texture size, model bounds and, with a focus point, squared distance.
   * Sub-tiles at the right or bottom edge are cut to the tile and their texture shrinks in
   * proportion. Example: tile width 600, sub-tile and texture width 256: sub-tile x 2 starts at
   * 512, is min(256, 88) = 88 wide and gets ceilDiv(256 * 88, 256) = 88 texels.
   */
  private void initSubTile( SubTile aSubTile, ILcdPoint aFocusPoint ) {
    CachedTile tile = aSubTile.getTile();
    int textureLevel = aSubTile.getTextureLevel();
    int subTileWidth = tile.getSubTileWidth( textureLevel );
    int subTileHeight = tile.getSubTileHeight( textureLevel );
    int pixelX = aSubTile.getSubTileX() * subTileWidth;
    int pixelY = aSubTile.getSubTileY() * subTileHeight;
    int pixelW = Math.min( subTileWidth, tile.getTileWidth() - pixelX );
    int pixelH = Math.min( subTileHeight, tile.getTileHeight() - pixelY );
    int textureTileWidth = ceilDiv( tile.getTextureTileWidth( textureLevel ) * pixelW, subTileWidth );
    int textureTileHeight = ceilDiv( tile.getTextureTileHeight( textureLevel ) * pixelH, subTileHeight );
    if ( tile.isIdealSubTiling() ) {
      aSubTile.setPixelRegion( pixelX, pixelY, pixelW, pixelH, textureTileWidth, textureTileHeight );
    } else {
      double px0 = tile.getNonIdealTileWidth() * ( (double) pixelX / tile.getTileWidth() );
      double py0 = tile.getNonIdealTileHeight() * ( (double) pixelY / tile.getTileHeight() );
      double px1 = tile.getNonIdealTileWidth() * ( (double) ( pixelX + pixelW ) / tile.getTileWidth() );
      double py1 = tile.getNonIdealTileHeight() * ( (double) ( pixelY + pixelH ) / tile.getTileHeight() );
      int actualPixelX0 = (int) Math.floor( px0 );
      int actualPixelY0 = (int) Math.floor( py0 );
      int actualPixelX1 = (int) Math.ceil( px1 );
      int actualPixelY1 = (int) Math.ceil( py1 );
      int actualPixelW = actualPixelX1 - actualPixelX0;
      int actualPixelH = actualPixelY1 - actualPixelY0;
      int actualTextureW = ceilDiv( textureTileWidth * actualPixelW, pixelW );
      int actualTextureH = ceilDiv( textureTileHeight * actualPixelH, pixelH );
      aSubTile.setPixelRegion( actualPixelX0, actualPixelY0, actualPixelW, actualPixelH, actualTextureW, actualTextureH );
      aSubTile.setTextureBounds(
          ( px0 - actualPixelX0 ) / actualPixelW,
          ( py0 - actualPixelY0 ) / actualPixelH,
          ( px1 - actualPixelX0 ) / actualPixelW,
          ( py1 - actualPixelY0 ) / actualPixelH
      );
    }
    // Bounds come from the region on the tile's sub-tiling grid, the reference grid for non-ideal
    // tiles, not from the widened region.
    aSubTile.setBounds( subTileBoundsOf( tile.getBounds(), tile.getTileWidth(), tile.getTileHeight(), pixelX, pixelY, pixelW, pixelH ) );
    if ( aFocusPoint != null ) {
      aSubTile.setDistance( distanceSquared( aFocusPoint, aSubTile.getBounds() ) );
    }
  }

  /**
   * Finds the tile row and column holding the point, then the sub-tile inside that tile; throws
   * IllegalArgumentException for a point outside the raster bounds, which is why
   * collectRelevantSubTiles clamps the focus point first.
   */
  private SubTile findSubTileAt( int aLevel, int aTextureLevel, ILcdPoint aPoint, ILcdRaster aRaster, TLinGridCellBounds aRasterBounds, int aRows, int aColumns ) {
    int tileRow = tileRowAt( aRasterBounds, aRows, aRaster.getTileHeight(), aPoint.getY() );
    int tileColumn = tileColumnAt( aRasterBounds, aColumns, aRaster.getTileWidth(), aPoint.getX() );
    CachedTile tile = getOrCreateTile( new RasterTileKey( aLevel, tileRow, tileColumn ) );
    int subTileX = subTileColumnAt( tile.getBounds(), tile.getTileWidth(), tile.getSubTileWidth( aTextureLevel ), aPoint.getX() );
    int subTileY = subTileRowAt( tile.getBounds(), tile.getTileHeight(), tile.getSubTileHeight( aTextureLevel ), aPoint.getY() );
    SubTile subTile = new SubTile( tile, aTextureLevel, subTileX, subTileY );
    initSubTile( subTile, aPoint );
    return subTile;
  }

  /**
   * Returns the cached layout for the key, creating and caching it on a miss. Because collectTiles
   * clears raster tile references at frame end, a hit without a raster tile fetches it again with
   * loading disabled.
   */
  private CachedTile getOrCreateTile( RasterTileKey aTileKey ) {
    CachedTile tile;
    synchronized ( tileCache ) {
      tile = tileCache.get( aTileKey );
    }
    //If the tile isn't in the cache yet, generate it
    if ( tile == null ) {
      tile = createTile( aTileKey );
    synchronized ( tileCache ) {
      tileCache.put( aTileKey, tile );
    }
    }
    //The raster tile isn't stored in the cache, so
    //make sure it's there if the tile was already in the cache
    if ( tile.getRasterTile() == null ) {
      tile.setRasterTile( getTile( aTileKey, false ) );
    }
    return tile;
  }

  /**
   * Builds one tile's layout: model bounds from the level grid, the actual pixel size (the
   * reference size when no tile is returned), and sub-tile and texture sizes for every texture
   * level. Ideal tiles derive sub-tile sizes from themselves; non-ideal tiles use the level's
   * reference tile and sub-tile sizes.
   */
  private CachedTile createTile( RasterTileKey aTileKey ) {
    int level = aTileKey.getLevel();
    int row = aTileKey.getRow();
    int col = aTileKey.getColumn();

    RasterLevelInfo rasterInfo = rasterLevelInfos[level];
    TLinGridCellBounds bounds = tileBoundsOf( rasterTileCache.getRaster( level ), rasterInfo.getRasterBounds(), row, col );

    ILcdTile rasterTile = getTile( aTileKey, true );
    int tilePixelWidth = rasterTile != null ? rasterTile.getWidth() : rasterInfo.getReferenceTileWidth();
    int tilePixelHeight = rasterTile != null ? rasterTile.getHeight() : rasterInfo.getReferenceTileHeight();
    // A tile is ideal when each pixel dimension is a multiple of the level's reference size.
    // Example: with reference width 512, a 1024-pixel-wide tile is ideal and a 300-pixel-wide tile
    // is not.
    boolean idealSubTiling = tilePixelWidth % rasterInfo.getReferenceTileWidth() == 0 && tilePixelHeight % rasterInfo.getReferenceTileHeight() == 0;

    int idealPixelWidth;
    int idealPixelHeight;
    int subTileWidth;
    int subTileHeight;
    if ( idealSubTiling ) {
      idealPixelWidth = tilePixelWidth;
      idealPixelHeight = tilePixelHeight;
      // Without a raster tile the largest texture size is assumed.
      int idealSubTileWidth = rasterTile != null ? textureSizeFromWidth( rasterTile, getMinTextureSize(), getMaxTextureSize() ) : getMaxTextureSize();
      int idealSubTileHeight = rasterTile != null ? textureSizeFromHeight( rasterTile, getMinTextureSize(), getMaxTextureSize() ) : getMaxTextureSize();
      subTileWidth = chooseSubTileSize( tilePixelWidth, idealSubTileWidth, rasterInfo.getSubTileCountX( 0 ) );
      subTileHeight = chooseSubTileSize( tilePixelHeight, idealSubTileHeight, rasterInfo.getSubTileCountY( 0 ) );
    } else {
      idealPixelWidth = rasterInfo.getReferenceTileWidth();
      idealPixelHeight = rasterInfo.getReferenceTileHeight();
      subTileWidth = rasterInfo.getReferenceSubTileWidth();
      subTileHeight = rasterInfo.getReferenceSubTileHeight();
    }

    int textureLevelCount = rasterInfo.getTextureLevelCount();
    int[] subTileWidths = new int[textureLevelCount];
    int[] subTileHeights = new int[textureLevelCount];
    int[] textureTileWidths = new int[textureLevelCount];
    int[] textureTileHeights = new int[textureLevelCount];
    int textureFactor = 1;
    // Level i, which is texture level -i, multiplies the sub-tile pixel size by 4 to the power i
    // while the texture stays at the base sub-tile size. Example: base 256 gives sub-tiles of 256,
    // 1024 and 4096 pixels, each drawn into a 256-pixel texture.
    for ( int i = 0; i < textureLevelCount; i++ ) {
      subTileWidths[i] = subTileWidth * textureFactor;
      subTileHeights[i] = subTileHeight * textureFactor;
      textureTileWidths[i] = subTileWidth;
      textureTileHeights[i] = subTileHeight;
      textureFactor *= TEXTURE_SUBDIVISION_FACTOR;
    }
    CachedTile tile = new CachedTile(
        aTileKey, rasterTile != null, bounds,
        idealPixelWidth, idealPixelHeight,
        subTileWidths, subTileHeights, textureTileWidths, textureTileHeights,
        idealSubTiling, tilePixelWidth, tilePixelHeight
    );
    tile.setRasterTile( rasterTile );
    return tile;
  }

  /**
   * Zero inside the bounds; otherwise the sum of the squared distances to the nearest edge on each
   * axis, with wrapped longitude deltas for geodetic bounds.
   */
  private double distanceSquared( ILcdPoint aPoint, TLinGridCellBounds aBounds ) {
    if ( aBounds.contains2D( aPoint ) ) {
      return 0;
    }
    double dy = Math.min(
        Math.abs( aBounds.getLowerY() - aPoint.getY() ),
        Math.abs( aBounds.getUpperY() - aPoint.getY() )
    );
    double dx = Math.min(
        wrappedDelta( aPoint.getX(), aBounds.getLeftX(), aBounds.isGeodetic() ),
        wrappedDelta( aPoint.getX(), aBounds.getRightX(), aBounds.isGeodetic() )
    );
    return dx * dx + dy * dy;
  }

  /**
   * Example: geodetic x values 170 and -170 differ by 340, which exceeds 180, so the delta is 20.
   */
  private double wrappedDelta( double aX0, double aX1, boolean aGeodetic ) {
    double delta = Math.abs( aX1 - aX0 );
    if ( aGeodetic && delta > 180 ) {
      delta = 360 - delta;
    }
    return delta;
  }

  /**
   * Keeps the ideal size when exactly aNumSubTiles of it cover the tile with the last one
   * non-empty, else spreads the tile evenly. Example: tile 600, ideal 256, 3 sub-tiles: 768 >= 600
   * and 512 < 600, so 256; tile 1000: 768 < 1000, so ceilDiv(1000, 3) = 334.
   */
  private static int chooseSubTileSize( int aTileSize, int aIdealSubTileSize, int aNumSubTiles ) {
    if ( aIdealSubTileSize * aNumSubTiles >= aTileSize && aIdealSubTileSize * ( aNumSubTiles - 1 ) < aTileSize ) {
      return aIdealSubTileSize;
    } else {
      return ceilDiv( aTileSize, aNumSubTiles );
    }
  }

  /**
   * Builds each level's info once from a representative tile: the smaller sub-tile edge is doubled
   * while it stays at most the larger, then the counts are divided by 4 until both reach 1.
   * Example: tile 1024x512 with sizes 256x64 becomes 256x256, with counts 4x2 then 1x1, so texture
   * levels 0 and -1.
   */
  public void ensureLevelInfo( int aLevel, ILcdMultilevelRaster aMultilevelRaster ) {
    if ( rasterLevelInfos[aLevel] == null ) {
      ILcdRaster raster = aMultilevelRaster.getRaster( aLevel );
      ILcdTile tile = findRepresentativeTile( aLevel, raster );
      int subTilePixelWidth = textureSizeFromWidth( tile, getMinTextureSize(), getMaxTextureSize() );
      int subTilePixelHeight = textureSizeFromHeight( tile, getMinTextureSize(), getMaxTextureSize() );
      if ( subTilePixelHeight < subTilePixelWidth ) {
        for ( ; ( subTilePixelHeight * 2 ) <= subTilePixelWidth; subTilePixelHeight *= 2 ) ;
      } else if ( subTilePixelWidth < subTilePixelHeight ) {
        for ( ; ( subTilePixelWidth * 2 ) <= subTilePixelHeight; subTilePixelWidth *= 2 ) ;
      }
      ILcdIntList nbXs = new TLcdIntArrayList();
      ILcdIntList nbYs = new TLcdIntArrayList();
      int nbX = ceilDiv( tile.getWidth(), subTilePixelWidth );
      int nbY = ceilDiv( tile.getHeight(), subTilePixelHeight );
      nbXs.addInt( nbX );
      nbYs.addInt( nbY );
      while ( nbX != 1 || nbY != 1 ) {
        nbX = ceilDiv( nbX, TEXTURE_SUBDIVISION_FACTOR );
        nbY = ceilDiv( nbY, TEXTURE_SUBDIVISION_FACTOR );
        nbXs.addInt( nbX );
        nbYs.addInt( nbY );
      }
      rasterLevelInfos[aLevel] = new RasterLevelInfo(
          new TLinGridCellBounds( raster.getBounds(), TLinReferenceUtil.isGeodeticReference(rasterTileCache.getModelReference()) ), 
          tile.getWidth(), tile.getHeight(),
          subTilePixelWidth, subTilePixelHeight, nbXs.toIntArray(), nbYs.toIntArray()
      );
    }
  }

  /**
   * Scans tiles row by row, loading them, and returns the first whose pixel density reaches 99% of
   * the raster's. Otherwise it returns a placeholder sized to the largest tile seen, or 1x1 when
   * no tile was returned.
   */
  private ILcdTile findRepresentativeTile( int aLevel, ILcdRaster aRaster ) {
    int maxTileWidth = 1;
    int maxTileHeight = 1;
    for ( int row = 0; row < aRaster.getTileRowCount(); row++ ) {
      for ( int col = 0; col < aRaster.getTileColumnCount(); col++ ) {
        ILcdTile tile = getTile( new RasterTileKey( aLevel, row, col ), true );
        if ( tile != null ) {
          // Pixel density of the tile, to be compared with the pixel density of the raster.
          double tilePixelDensity = ( (double) ( tile.getWidth() / aRaster.getTileWidth() ) ) * ( tile.getHeight() / aRaster.getTileHeight() );
          // We also need to allow non-perfectly-exact densities as floating point computation can be inaccurate.
          if ( tilePixelDensity >= aRaster.getPixelDensity() * 0.99 ) {
            return tile;
          } else {
            maxTileWidth = Math.max( tile.getWidth(), maxTileWidth );
            maxTileHeight = Math.max( tile.getHeight(), maxTileHeight );
          }
        }
      }
    }
    return new PlaceholderTile( maxTileWidth, maxTileHeight );
  }

  /**
   * For a subtiled tile, its own sub-tile height is turned into a power of two by PowerOfTwoUtil
   * and clamped into the given range; otherwise the tile height is clamped, so 300 gives 256 and
   * 40 gives 64.
   */
  private static int textureSizeFromHeight( ILcdTile aTile, int aMinTextureSize, int aMaxTextureSize ) {
    if ( aTile instanceof ILcdSubtiledTile ) {
      int subTileHeight = ( (ILcdSubtiledTile) aTile ).getSubTileHeight();
      int pow2 = PowerOfTwoUtil.toPowerOfTwo( subTileHeight );
      return Math.max( aMinTextureSize, Math.min( pow2, aMaxTextureSize ) );
    } else {
      return Math.max( aMinTextureSize, Math.min( aMaxTextureSize, aTile.getHeight() ) );
    }
  }

  /**
   * Width counterpart of textureSizeFromHeight, with the same clamping into the minimum and
   * maximum texture size.
   */
  private static int textureSizeFromWidth( ILcdTile aTile, int aMinTextureSize, int aMaxTextureSize ) {
    if ( aTile instanceof ILcdSubtiledTile ) {
      int subTileWidth = ( (ILcdSubtiledTile) aTile ).getSubTileWidth();
      int pow2 = PowerOfTwoUtil.toPowerOfTwo( subTileWidth );
      return Math.max( aMinTextureSize, Math.min( pow2, aMaxTextureSize ) );
    } else {
      return Math.max( aMinTextureSize, Math.min( aMaxTextureSize, aTile.getWidth() ) );
    }
  }

  /**
   * Integer division rounding up, for a non-negative numerator and a positive denominator:
   * ceilDiv(600, 256) = 3 and ceilDiv(512, 256) = 2.
   */
  private static int ceilDiv( int aNumerator, int aDenominator ) {
    return ( aNumerator + aDenominator - 1 ) / aDenominator;
  }

  /**
   * Rows count down from the upper edge. The estimate can be one row off because rowY pins row 0
   * and the last row to the exact bounds, so it is moved one row and checked again, throwing if
   * the point still lies outside. Example: upper 90, height 45, y 50 gives (90 - 50) / 45 = row 0,
   * spanning 90 to 45.
   */
  public static int tileRowAt( TLinGridCellBounds aRasterBounds, int aRows, double aTileHeight, double aY ) {
    if ( !aRasterBounds.containsY( aY ) ) {
      throw new IllegalArgumentException( "Y value " + aY + " is not in " + aRasterBounds );
    }
    if ( aRows == 1 ) {
      return 0;
    }
    int tileRow = Math.min( (int) ( ( aRasterBounds.getUpperY() - aY ) / aTileHeight ), aRows - 1 );
    if ( rowY( tileRow, aRasterBounds, aTileHeight, aRows ) < aY ) {
      tileRow--;
      if ( aY > rowY( tileRow, aRasterBounds, aTileHeight, aRows ) || aY < rowY( tileRow + 1, aRasterBounds, aTileHeight, aRows ) ) {
        throw new IllegalArgumentException( "Could not determine tile row for " + aY + " in " + aRasterBounds );
      }
    } else if ( rowY( tileRow + 1, aRasterBounds, aTileHeight, aRows ) > aY ) {
      tileRow++;
      if ( aY > rowY( tileRow, aRasterBounds, aTileHeight, aRows ) || aY < rowY( tileRow + 1, aRasterBounds, aTileHeight, aRows ) ) {
        throw new IllegalArgumentException( "Could not determine tile row for " + aY + " in " + aRasterBounds );
      }
    }
    return tileRow;
  }

  /**
   * Columns count from the left edge; on wrap-around bounds a point left of the left edge is past
   * the antimeridian and gets 360 added. The estimate is checked against normalized column edges
   * and moved one column if needed, throwing otherwise. Example: left 170, width 20, x -175
   * becomes 185 and gives column 0.
   */
  public static int tileColumnAt( TLinGridCellBounds aRasterBounds, int aColumns, double aTileWidth, double aX ) {
    if ( !aRasterBounds.containsX( aX ) ) {
      throw new IllegalArgumentException( "X value " + aX + " is not in " + aRasterBounds );
    }
    if ( aColumns == 1 ) {
      return 0;
    }
    double x = aX;
    if ( aRasterBounds.isWrapAround() && aX < aRasterBounds.getLeftX() ) {
      x += 360;
    }
    int tileCol = Math.min( (int) ( ( x - aRasterBounds.getLeftX() ) / aTileWidth ), aColumns - 1 );
    double tileStart = columnX( tileCol, aRasterBounds, aTileWidth, aColumns );
    double tileEnd = columnX( tileCol + 1, aRasterBounds, aTileWidth, aColumns );
    if ( !TLinGridCellBounds.containsX( aX, tileStart, tileEnd, TLinGridCellBounds.isWrapAround( tileStart, tileEnd ) ) ) {
      double tileStartL = columnX( tileCol - 1, aRasterBounds, aTileWidth, aColumns );
      double tileEndR = columnX( tileCol + 2, aRasterBounds, aTileWidth, aColumns );
      if ( TLinGridCellBounds.containsX( aX, tileStartL, tileStart, TLinGridCellBounds.isWrapAround( tileStartL, tileStart ) ) ) {
        tileCol--;
      } else if ( TLinGridCellBounds.containsX( aX, tileEnd, tileEndR, TLinGridCellBounds.isWrapAround( tileEnd, tileEndR ) ) ) {
        tileCol++;
      } else {
        throw new IllegalArgumentException( "Could not determine tile column for " + aX + " in " + aRasterBounds );
      }
    }
    return tileCol;
  }


  /**
   * Maps x to a pixel column inside the tile, clamped to the last pixel, then divides by the
   * sub-tile width. Example: tile bounds 0..10 of 600 pixels with sub-tile width 256: x 9 gives
   * pixel 540 and sub-tile 2.
   */
  private static int subTileColumnAt( TLinGridCellBounds aTileBounds, int aTileWidth, int aSubTileWidth, double aX ) {
    if ( !aTileBounds.containsX( aX ) ) {
      throw new IllegalArgumentException( "X value " + aX + " is not in " + aTileBounds );
    }
    if ( aSubTileWidth == aTileWidth ) {
      return 0;
    }
    if ( aTileBounds.isWrapAround() && aX < aTileBounds.getLeftX() ) {
      aX += 360;
    }
    int pixelX = Math.min( (int) ( ( aX - aTileBounds.getLeftX() ) / aTileBounds.getWidth() * aTileWidth ), aTileWidth - 1 );
    return pixelX / aSubTileWidth;
  }

  /**
   * Same as subTileColumnAt, with pixel rows counted down from the upper edge; a y outside the
   * tile throws IllegalArgumentException.
   */
  private static int subTileRowAt( TLinGridCellBounds aTileBounds, int aTileHeight, int aSubTileHeight, double aY ) {
    if ( !aTileBounds.containsY( aY ) ) {
      throw new IllegalArgumentException( "Y value " + aY + " is not in " + aTileBounds );
    }
    if ( aSubTileHeight == aTileHeight ) {
      return 0;
    }
    int pixelY = Math.min( (int) ( ( aTileBounds.getUpperY() - aY ) / aTileBounds.getHeight() * aTileHeight ), aTileHeight - 1 );
    return pixelY / aSubTileHeight;
  }

  /**
   * Returns tiles covering the view clamped to the raster (x first column, y first row), or null
   * if they do not meet. On closed rasters the range may pass the last column, so callers take
   * columns modulo the count. Example: 8 columns, view from column 6 to 1 gives x 6, width 4.
   */
  public static Rectangle visibleTileRange( TLinGridCellBounds aRasterBounds, ILcdModelReference aModelReference, int aTileRowCount, int aTileColumnCount, double aTileWidth, double aTileHeight, TLinGridCellBounds aViewModelBounds ) {
    if ( !aRasterBounds.interacts2D( aViewModelBounds ) ) {
      return null;
    }
    if ( aTileRowCount == 1 && aTileColumnCount == 1 ) {
      return UNIT_RECTANGLE;
    }

    TLinGridCellBounds visibleModelBounds = clampBounds( aViewModelBounds, aRasterBounds );

    int sx0 = tileColumnAt( aRasterBounds, aTileColumnCount, aTileWidth, visibleModelBounds.getLeftX() );
    int sy0 = tileRowAt( aRasterBounds, aTileRowCount, aTileHeight, visibleModelBounds.getUpperY() );
    int sx1 = tileColumnAt( aRasterBounds, aTileColumnCount, aTileWidth, visibleModelBounds.getRightX() );
    int sy1 = tileRowAt( aRasterBounds, aTileRowCount, aTileHeight, visibleModelBounds.getLowerY() );

    if ( aRasterBounds.isClosedHorizontally() ) {
      if ( visibleModelBounds.isClosedHorizontally() ) {
        sx1 = sx0 + aTileColumnCount - 1;
      } else {
        if ( sx0 == sx1 && visibleModelBounds.isWrapAround() ) {
          sx1 = sx0 + aTileColumnCount - 1;
        } else if ( sx0 > sx1 ) {
          sx1 += aTileColumnCount;
        }
      }
    }

    return sx0 <= sx1 && sy0 <= sy1
        ? new Rectangle( sx0, sy0, sx1 - sx0 + 1, sy1 - sy0 + 1 )
        : null;
  }

  /**
   * Like visibleTileRange inside one tile, using the tile's sub-tile count, ceil(tile width /
   * sub-tile width), for the wrapped cases, which here depend only on the clamped view bounds.
   */
  public static Rectangle visibleSubTileRange( TLinGridCellBounds aTileBounds, ILcdModelReference aModelReference, int aTileWidth, int aTileHeight, int aSubTileWidth, int aSubTileHeight, TLinGridCellBounds aViewModelBounds ) {
    if ( !aTileBounds.interacts2D( aViewModelBounds ) ) {
      return null;
    }
    if ( aSubTileWidth == aTileWidth && aSubTileHeight == aTileHeight ) {
      return UNIT_RECTANGLE;
    }

    TLinGridCellBounds visibleModelBounds = clampBounds( aViewModelBounds, aTileBounds );

    int sx0 = subTileColumnAt( aTileBounds, aTileWidth, aSubTileWidth, visibleModelBounds.getLeftX() );
    int sy0 = subTileRowAt( aTileBounds, aTileHeight, aSubTileHeight, visibleModelBounds.getUpperY() );
    int sx1 = subTileColumnAt( aTileBounds, aTileWidth, aSubTileWidth, visibleModelBounds.getRightX() );
    int sy1 = subTileRowAt( aTileBounds, aTileHeight, aSubTileHeight, visibleModelBounds.getLowerY() );
    if ( visibleModelBounds.isClosedHorizontally() ) {
      sx1 = sx0 + ( aTileWidth + aSubTileWidth - 1 ) / aSubTileWidth - 1;
    } else if ( sx0 == sx1 && visibleModelBounds.isWrapAround() ) {
      sx1 = sx0 + ( aTileWidth + aSubTileWidth - 1 ) / aSubTileWidth - 1;
    } else if ( sx0 > sx1 ) {
      sx1 += ( aTileWidth + aSubTileWidth - 1 ) / aSubTileWidth;
    }
    return sx0 <= sx1 && sy0 <= sy1
        ? new Rectangle( sx0, sy0, sx1 - sx0 + 1, sy1 - sy0 + 1 )
        : null;
  }

  /**
   * Keeps each edge of the first bounds that lies inside the second and takes the second's edge
   * otherwise, with the second's geodetic flag. Example: view x -10..50 clamped to a tile spanning
   * 0..40 gives 0..40.
   */
  private static TLinGridCellBounds clampBounds( TLinGridCellBounds aBoundsToClamp,
                                                 TLinGridCellBounds aBoundsToClampTo ) {
    // Clamp visible bounds on the bounds of the tile
    return new TLinGridCellBounds(
        //Left
        aBoundsToClampTo.containsX( aBoundsToClamp.getLeftX() )
            ? aBoundsToClamp.getLeftX()
            : aBoundsToClampTo.getLeftX(),
        //Lower
        aBoundsToClampTo.containsY( aBoundsToClamp.getLowerY() )
            ? aBoundsToClamp.getLowerY()
            : aBoundsToClampTo.getLowerY(),
        //Right
        aBoundsToClampTo.containsX( aBoundsToClamp.getRightX() )
            ? aBoundsToClamp.getRightX()
            : aBoundsToClampTo.getRightX(),
        //Upper
        aBoundsToClampTo.containsY( aBoundsToClamp.getUpperY() )
            ? aBoundsToClamp.getUpperY()
            : aBoundsToClampTo.getUpperY(),
        aBoundsToClampTo.isGeodetic()
    );
  }

  /**
   * Edges come from columnX and rowY, so outer tiles reuse the raster's exact edges; row aRow
   * spans from rowY(aRow + 1) up to rowY(aRow).
   */
  public static TLinGridCellBounds tileBoundsOf( ILcdRaster aRaster, TLinGridCellBounds aRasterBounds, int aRow, int aCol ) {
    if ( aRow == 0 && aCol == 0 && aRaster.getTileRowCount() == 1 && aRaster.getTileColumnCount() == 1 ) {
      // Tile covers the full bounds of the raster so just return these bounds
      return aRasterBounds;
    } else {
      return new TLinGridCellBounds(
          columnX( aCol, aRasterBounds, aRaster.getTileWidth(), aRaster.getTileColumnCount() ),
          rowY( aRow + 1, aRasterBounds, aRaster.getTileHeight(), aRaster.getTileRowCount() ),
          columnX( aCol + 1, aRasterBounds, aRaster.getTileWidth(), aRaster.getTileColumnCount() ),
          rowY( aRow, aRasterBounds, aRaster.getTileHeight(), aRaster.getTileRowCount() ),
          aRasterBounds.isGeodetic()
      );
    }
  }

  /**
   * Inner edges are whole column widths from the left edge, normalized as longitudes for geodetic
   * grids. Example: left -180, width 90: column 3 of 4 gives 90.
   */
  public static double columnX( int aColumn, TLinGridCellBounds aGridCellBounds, double aColumnWidth, int aColumnCount ) {
    if ( aColumn == 0 ) {
      return aGridCellBounds.getLeftX();
    } else if ( aColumn == aColumnCount ) {
      return aGridCellBounds.getRightX();
    } else {
      double x = aGridCellBounds.getLeftX() + aColumn * aColumnWidth;
      return aGridCellBounds.isGeodetic() ? TLcdLonLatCoord.normalizeLon( x ) : x;
    }
  }

  /**
   * Row 0 and row aRowCount return the exact upper and lower edges, so the outer edges always
   * match the grid bounds.
   */
  public static double rowY( int aRow, TLinGridCellBounds aGridCellBounds, double aRowHeight, int aRowCount ) {
    if ( aRow == 0 ) {
      return aGridCellBounds.getUpperY();
    } else if ( aRow == aRowCount ) {
      return aGridCellBounds.getLowerY();
    } else {
      return aGridCellBounds.getUpperY() - aRow * aRowHeight;
    }
  }

  /**
   * Converts a tile pixel region to model bounds with pixel rows counted down from the upper edge,
   * so the lower edge comes from aY + aH; a full-tile region returns the tile bounds unchanged.
   */
  public static TLinGridCellBounds subTileBoundsOf( TLinGridCellBounds aTileBounds, int aTileWidth, int aTileHeight, int aX, int aY, int aW, int aH ) {
    if ( aX == 0 && aY == 0 && aW == aTileWidth && aH == aTileHeight ) {
      return aTileBounds;
    } else {
      return new TLinGridCellBounds(
          subTileXAt( aX, aTileBounds, aTileWidth ),
          subTileYAt( aY + aH, aTileBounds, aTileHeight ),
          subTileXAt( aX + aW, aTileBounds, aTileWidth ),
          subTileYAt( aY, aTileBounds, aTileHeight ),
          aTileBounds.isGeodetic()
      );
    }
  }

  /**
   * Interpolates linearly across the tile width. Example: tile 10..20 with 600 pixels: pixel 150
   * gives 12.5. Only wrap-around geodetic tiles normalize the result.
   */
  public static double subTileXAt( int aX, TLinGridCellBounds aTileBounds, int aTileWidth ) {
    if ( aX == 0 ) {
      return aTileBounds.getLeftX();
    } else if ( aX == aTileWidth ) {
      return aTileBounds.getRightX();
    } else {
      double x = aTileBounds.getLeftX() + aTileBounds.getWidth() * ( (double) aX / aTileWidth );
      if ( aTileBounds.isGeodetic() && aTileBounds.isWrapAround() ) {
        x = TLcdLonLatCoord.normalizeLon( x );
      }
      return x;
    }
  }

  /**
   * Interpolates downward from the upper edge; pixel 0 and the full height return the exact edges.
   */
  public static double subTileYAt( int aY, TLinGridCellBounds aTileBounds, int aTileHeight ) {
    if ( aY == 0 ) {
      return aTileBounds.getUpperY();
    } else if ( aY == aTileHeight ) {
      return aTileBounds.getLowerY();
    } else {
      return aTileBounds.getUpperY() - aTileBounds.getHeight() * ( (double) aY / aTileHeight );
    }
  }

  private int getMinTextureSize() {
    return MIN_TEXTURE_SIZE;
  }

  private int getMaxTextureSize() {
    return MAX_TEXTURE_SIZE;
  }

  /**
   * Per-tile layout shared by its sub-tiles: model bounds, size on the sub-tiling grid, per-level
   * sub-tile and texture sizes indexed by -textureLevel, and a raster tile reference cleared every
   * frame. Equality uses only the key, so a rebuilt tile still matches existing sub-tiles and
   * grid-cell entries.
   */
  private static class CachedTile {
    private final RasterTileKey key;
    /**
     * Fixed at creation: false when the cache returned no tile then, and such a tile never paints
     * even if a later fetch succeeds.
     */
    private final boolean rasterTileAvailable;
    private final TLinGridCellBounds bounds;
    /**
     * Size on the sub-tiling grid: the actual size for ideal tiles, the level's reference size
     * otherwise.
     */
    private final int fTileWidth;
    private final int fTileHeight;
    private final int[] subTileWidths;
    private final int[] subTileHeights;
    private final int[] textureTileWidths;
    private final int[] textureTileHeights;
    private ILcdTile rasterTile;
    private final boolean idealSubTiling;
    /**
     * Actual pixel size of the fetched tile, or the reference size when none; used only to scale
     * regions of non-ideal tiles.
     */
    private final int nonIdealTileWidth;
    private final int nonIdealTileHeight;

    private CachedTile( RasterTileKey aKey, boolean aRasterTileAvailable, TLinGridCellBounds aBounds,
                        int aTileWidth, int aTileHeight,
                        int[] aSubTileWidths, int[] aSubTileHeights,
                        int[] aTextureTileWidths, int[] aTextureTileHeights,
                        boolean aIdealSubTiling,
                        int aNonIdealTileWidth, int aNonIdealTileHeight ) {
      key = aKey;
      rasterTileAvailable = aRasterTileAvailable;
      bounds = aBounds;
      fTileWidth = aTileWidth;
      fTileHeight = aTileHeight;
      subTileWidths = aSubTileWidths;
      subTileHeights = aSubTileHeights;
      textureTileWidths = aTextureTileWidths;
      textureTileHeights = aTextureTileHeights;
      idealSubTiling = aIdealSubTiling;
      nonIdealTileWidth = aNonIdealTileWidth;
      nonIdealTileHeight = aNonIdealTileHeight;
    }

    public RasterTileKey getKey() {
      return key;
    }

    public void setRasterTile( ILcdTile aRasterTile ) {
      rasterTile = aRasterTile;
    }

    public ILcdTile getRasterTile() {
      return rasterTile;
    }

    public boolean isRasterTileAvailable() {
      return rasterTileAvailable;
    }

    public TLinGridCellBounds getBounds() {
      return bounds;
    }

    public int getTileWidth() {
      return fTileWidth;
    }

    public int getTileHeight() {
      return fTileHeight;
    }

    public boolean isIdealSubTiling() {
      return idealSubTiling;
    }

    public int getNonIdealTileWidth() {
      return nonIdealTileWidth;
    }

    public int getNonIdealTileHeight() {
      return nonIdealTileHeight;
    }

    /**
     * Texture levels are 0 or negative, so -aTextureLevel is the index; a level below the minimum
     * throws ArrayIndexOutOfBoundsException.
     */
    public int getSubTileWidth( int aTextureLevel ) {
      return subTileWidths[-aTextureLevel];
    }

    public int getSubTileHeight( int aTextureLevel ) {
      return subTileHeights[-aTextureLevel];
    }

    public int getTextureTileWidth( int aTextureLevel ) {
      return textureTileWidths[-aTextureLevel];
    }

    public int getTextureTileHeight( int aTextureLevel ) {
      return textureTileHeights[-aTextureLevel];
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o ) return true;
      if ( !( o instanceof CachedTile ) ) return false;

      CachedTile tile = (CachedTile) o;

      if ( !key.equals( tile.key ) ) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      return key.hashCode();
    }

    @Override
    public String toString() {
      return "Tile{" +
          "Key=" + key +
          ", RasterTileAvailable=" + rasterTileAvailable +
          ", Bounds=" + bounds +
          ", TileWidth=" + fTileWidth +
          ", TileHeight=" + fTileHeight +
          ", NonIdealTileWidth=" + nonIdealTileWidth +
          ", NonIdealTileHeight=" + nonIdealTileHeight +
          '}';
    }
  }

  /**
   * One sub-tile of a tile at one texture level. Equality and hash use only tile key, texture
   * level and sub-tile indices; region, bounds and distance are set later by initSubTile, and
   * texture bounds stay the unit square except for non-ideal tiles.
   */
  private static class SubTile {
    private static final TLinGridCellBounds FULL_TEXTURE_BOUNDS = new TLinGridCellBounds( 0, 0, 1, 1, false );

    private final CachedTile tile;
    private final int textureLevel;
    private final int subTileX;
    private final int subTileY;

    private TLinGridCellBounds bounds;
    private double distance;
    private int pixelX;
    private int pixelY;
    private int pixelWidth;
    private int pixelHeight;
    private int textureWidth;
    private int textureHeight;
    private TLinGridCellBounds textureBounds = FULL_TEXTURE_BOUNDS;

    private SubTile( CachedTile aTile, int aTextureLevel, int aSubTileX, int aSubTileY ) {
      tile = aTile;
      textureLevel = aTextureLevel;
      subTileX = aSubTileX;
      subTileY = aSubTileY;
    }

    public CachedTile getTile() {
      return tile;
    }

    public RasterTileKey getTileKey() {
      return tile.getKey();
    }

    public int getTextureLevel() {
      return textureLevel;
    }

    public int getSubTileX() {
      return subTileX;
    }

    public int getSubTileY() {
      return subTileY;
    }

    /**
     * Rejects a negative x or any non-positive size; a sub-tile index beyond the tile's edge
     * yields a width of zero or less and throws IllegalArgumentException.
     */
    public void setPixelRegion( int aPixelX, int aPixelY, int aPixelW, int aPixelH, int aTextureW, int aTextureH ) {
      pixelX = aPixelX;
      pixelY = aPixelY;
      pixelWidth = aPixelW;
      pixelHeight = aPixelH;
      textureWidth = aTextureW;
      textureHeight = aTextureH;
      if ( !( pixelX >= 0 && pixelHeight >= 0 && pixelWidth > 0 && pixelHeight > 0 && textureWidth > 0 && textureHeight > 0 ) ) {
        throw new IllegalArgumentException( "Invalid sub tile:" + this );
      }
    }

    public void setTextureBounds( double aX0, double aY0, double aX1, double aY1 ) {
      textureBounds = new TLinGridCellBounds( aX0, aY0, aX1, aY1, false );
    }

    public TLinGridCellBounds getTextureBounds() {
      return textureBounds;
    }

    public int getPixelX() {
      return pixelX;
    }

    public int getPixelY() {
      return pixelY;
    }

    public int getPixelWidth() {
      return pixelWidth;
    }

    public int getPixelHeight() {
      return pixelHeight;
    }

    public int getTextureWidth() {
      return textureWidth;
    }

    public int getTextureHeight() {
      return textureHeight;
    }

    public void setBounds( TLinGridCellBounds aBounds ) {
      bounds = aBounds;
    }

    public void setDistance( double aDistance ) {
      distance = aDistance;
    }

    public TLinGridCellBounds getBounds() {
      return bounds;
    }

    public double getDistance() {
      return distance;
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o ) return true;
      if ( !( o instanceof SubTile ) ) return false;

      SubTile that = (SubTile) o;

      if ( !tile.equals( that.tile ) ) {
        return false;
      }
      if ( textureLevel != that.textureLevel ) {
        return false;
      }
      if ( subTileX != that.subTileX ) {
        return false;
      }
      if ( subTileY != that.subTileY ) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = tile.hashCode();
      result = 31 * result + textureLevel;
      result = 31 * result + subTileX;
      result = 31 * result + subTileY;
      return result;
    }

    @Override
    public String toString() {
      return "SubTile{" +
          "Tile=" + tile +
          ", TextureLevel=" + textureLevel +
          ", SubTileX=" + subTileX +
          ", SubTileY=" + subTileY +
          ", Bounds=" + bounds +
          ", Distance=" + distance +
          ", PixelX=" + pixelX +
          ", PixelY=" + pixelY +
          ", PixelW=" + pixelWidth +
          ", PixelH=" + pixelHeight +
          ", TextureW=" + textureWidth +
          ", TextureH=" + textureHeight +
          ", TextureBounds=" + textureBounds +
          '}';
    }
  }

  /**
   * Per raster level: raster bounds with the geodetic flag, the representative tile's pixel size
   * as reference grid, the reference sub-tile size and sub-tile counts for every texture level.
   */
  private static class RasterLevelInfo {
    private final TLinGridCellBounds bounds;
    private final int referenceTileWidth;
    private final int referenceTileHeight;
    private final int referenceSubTileWidth;
    private final int referenceSubTileHeight;
    //Cached here, so that we don't need to compute them constantly.
    //These are indexed by -(textureLevel)
    private final int[] subTileCountsX;
    private final int[] subTileCountsY;

    private RasterLevelInfo( TLinGridCellBounds aRasterBounds,
                             int aReferenceTileWidth, int aReferenceTileHeight,
                             int aReferenceSubTileWidth, int aReferenceSubTileHeight,
                             int[] aNumSubTilesXs, int[] aNumSubTilesYs ) {
      bounds = aRasterBounds;
      referenceTileWidth = aReferenceTileWidth;
      referenceTileHeight = aReferenceTileHeight;
      referenceSubTileWidth = aReferenceSubTileWidth;
      referenceSubTileHeight = aReferenceSubTileHeight;
      subTileCountsX = aNumSubTilesXs;
      subTileCountsY = aNumSubTilesYs;
    }

    public TLinGridCellBounds getRasterBounds() {
      return bounds;
    }

    //The amount of texture levels: 1 if there's no subdivision, 2 if there's one level of subdivision, etc.
    public int getTextureLevelCount() {
      return subTileCountsX.length;
    }

    public int getSubTileCountX( int aTextureLevel ) {
      return subTileCountsX[-aTextureLevel];
    }

    public int getSubTileCountY( int aTextureLevel ) {
      return subTileCountsY[-aTextureLevel];
    }

    public int getReferenceTileWidth() {
      return referenceTileWidth;
    }

    public int getReferenceTileHeight() {
      return referenceTileHeight;
    }

    public int getReferenceSubTileWidth() {
      return referenceSubTileWidth;
    }

    public int getReferenceSubTileHeight() {
      return referenceSubTileHeight;
    }

    //Lowest texture level that can be used.
    public int getMinTextureLevel() {
      // Example: counts for 3 texture levels give a minimum level of -2.
      return -getTextureLevelCount() + 1;
    }
  }

  /**
   * Empty tile of a chosen size, returned by findRepresentativeTile when no tile reaches the
   * raster's pixel density.
   */
  private static class PlaceholderTile extends TLinEmptyTile {
    private final int fWidth;
    private final int fHeight;

    public PlaceholderTile( int aWidth, int aHeight ) {
      fWidth = aWidth;
      fHeight = aHeight;
    }

    @Override
    public int getWidth() {
      return fWidth;
    }

    @Override
    public int getHeight() {
      return fHeight;
    }
  }

  /**
   * Resolution bookkeeping for one frame: reset prepares the limits of a pass, acceptsResolution
   * tests each sub-tile and latches the fallback flags, and collectTiles reads
   * shouldReduceTextureLevel and shouldReduceRasterLevel to pick the next pass.
   */
  private static class PaintState {
    //Number of tiles and pixels that were added, for logging.
    private int tileCount;
    private int pixelCount;
    //The render parameters, used to obtain the raster style settings.
    private final RenderParams params;
    //Feature scale of the view, used to scale the resolution limits.
    private final double featureScale;
    //Whether painting should continue can depend on fallback. To repeat painting
    //with a different texture or raster level, the user of this class needs to
    //examine the following flags. When a flag is true, it indicates that repainting
    //with the relevant change in texture or raster size should continue.
    //The flags are set by the call to acceptsResolution()
    private double textureResolutionLimit;
    private double rasterSwitchLimit;
    private double startResolutionLimit;
    /**
     * Pixel density of the next lower raster level relative to the current one; 0 at raster level
     * 0.
     */
    private double prevRasterLevelRelDensity;
    private boolean textureFallbackNeeded;
    private boolean rasterFallbackNeeded;
    private boolean canFallbackRaster;
    private boolean canFallbackTexture;

    public PaintState( RenderParams aParams ) {
      params = aParams;
      featureScale = TLinContextUtilities.getFeatureScale( params.getViewXYZWorldTransformation() );
    }

    public void recordTile( int aPixelCount ) {
      tileCount++;
      pixelCount += aPixelCount;
    }

    public int getTileCount() {
      return tileCount;
    }

    public int getPixelCount() {
      return pixelCount;
    }

    public void reset( double aPrevRasterLevelRelDensity, boolean aCanFallbackRaster, boolean aCanFallbackTexture ) {
      textureFallbackNeeded = false;
      rasterFallbackNeeded = false;
      prevRasterLevelRelDensity = aPrevRasterLevelRelDensity;
      canFallbackRaster = aCanFallbackRaster;
      canFallbackTexture = aCanFallbackTexture;

      // Without raster fallback the switch limit is 0, and without texture fallback the texture
      // limit never rejects. All limits are divided by the squared feature scale: with scale 2, a
      // limit of 16 becomes 4.
      rasterSwitchLimit = canFallbackRaster ? params.getRasterStyle().getLevelSwitchFactor() : 0;
      startResolutionLimit = params.getRasterStyle().getStartResolutionFactor();
      textureResolutionLimit = canFallbackTexture ? Math.min( RESOLUTION_FACTOR_LIMIT, startResolutionLimit ) : Double.MAX_VALUE;

      rasterSwitchLimit /= featureScale * featureScale;
      startResolutionLimit /= featureScale * featureScale;
      textureResolutionLimit /= featureScale * featureScale;
    }

    public boolean shouldReduceTextureLevel() {
      return textureFallbackNeeded && canFallbackTexture;
    }

    public boolean shouldReduceRasterLevel() {
      return rasterFallbackNeeded && canFallbackRaster;
    }

    /**
     * Tests are skipped only when no fallback of either kind remains and the render parameters ask
     * for a fixed resolution; then every sub-tile is accepted.
     */
    public boolean usesResolutionTests() {
      return canFallbackRaster || canFallbackTexture || !params.hasFixedResolution();
    }

    /**
     * Texture fails above its limit; raster fails above the start limit or when the next lower
     * level would exceed the switch limit. Example: texture limit 16, start 4, switch 2, density
     * 0.25: raster 3 passes (0.75 <= 2), texture 20 fails, so texture fallback is requested and
     * the sub-tile rejected.
     */
    public boolean acceptsResolution( double aTextureResolutionFactor, double aRasterResolutionFactor ) {
      if ( !usesResolutionTests() ) {
        return true;
      }
      double prevRasterLevelResolutionFactor = aRasterResolutionFactor * prevRasterLevelRelDensity;
      boolean texResolutionOk = aTextureResolutionFactor <= textureResolutionLimit;
      boolean rasterResolutionOk = aRasterResolutionFactor <= startResolutionLimit
          && prevRasterLevelResolutionFactor <= rasterSwitchLimit;
      textureFallbackNeeded |= !texResolutionOk && rasterResolutionOk;
      rasterFallbackNeeded |= !rasterResolutionOk;
      return texResolutionOk && rasterResolutionOk;
    }
  }
}
