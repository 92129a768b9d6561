/*
 * Splits the view into fixed-size tiles in scaled world coordinates and keeps a paint buffer set
 * per tile in a TileCache2. paintOnBuffer applies the requested view state to an internal
 * asynchronous view, works out the tile indices that cover it, paints each tile with a view state
 * of its own, stores it in the cache and remembers the scale. paintFromBuffer draws the cached
 * tiles that cover the clip; where a tile is missing at the view's scale, it draws tiles of a
 * nearby cached scale, clipped to that tile. Cache access and lastScale are handled under this
 * object's lock, while each tile paints outside it.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * @exclude
 */
public class TiledPaintBufferSet extends ALinGXYAsynchronousPaintBufferSet {

  private final TLinGXYAsynchronousView asynchronousView;
  private final TileCache2 tileCache;
  private final int fTileWidth;
  private final int fTileHeight;
  /**
   * X scale of the latest paintOnBuffer; 0 until the first one, which findNearbyScale treats as no
   * fallback scale.
   */
  private double lastScale;

  /**
   * Create a new tiled paint buffer set, using the given aSynchronousView.
   *
   * @param aSynchronousView the base view
   * @param aEventSource an event source
   */
  public TiledPaintBufferSet( ILcdGXYView aSynchronousView, Object aEventSource ) {
    // Defaults to 500 by 500 pixel tiles and 25 cached tiles.
    this( aSynchronousView, 500, 500, 25, aEventSource );
  }

  public int getModeCount() {
    return 0;
  }

  /**
   * Creates a new tiled paint buffer set, using the given aSynchronousView, with the given tile size. The number of
   * cached tiles is specified with aTileCount.
   *
   * @param aSynchronousView the base view
   * @param aTileWidth the width of a tile
   * @param aTileHeight the height of a tile
   * @param aTileCount the maximum number of tiles that will be cached
   * @param aEventSource an event source
   */
  public TiledPaintBufferSet( ILcdGXYView aSynchronousView, int aTileWidth, int aTileHeight, int aTileCount, Object aEventSource ) {
    super( aEventSource );
    fTileWidth = aTileWidth;
    fTileHeight = aTileHeight;
    TLinGXYAsynchronousPaintBuffer buffer = new TLinGXYAsynchronousPaintBuffer();
    asynchronousView = new TLinGXYAsynchronousView( aSynchronousView, buffer );
    asynchronousView.setAutoUpdate( false );
    // Every tile buffer set created by the cache shares this asynchronous view and buffer.
    tileCache = new TileCache2( asynchronousView, buffer, aTileCount );
  }

  public synchronized void reset() {
    tileCache.clear();
  }

  public ILcdGXYView getAsynchronousView() {
    return asynchronousView;
  }

  /**
   * Returns the height of a single tile.
   * @return The height of a single tile.
   */
  public int getTileHeight() {
    return fTileHeight;
  }

  /**
   * Returns the width of a single tile.
   * @return The width of a single tile.
   */
  public int getTileWidth() {
    return fTileWidth;
  }

  public void applyViewState( TLinGXYViewState aViewState ) {
    aViewState.applyToView( asynchronousView );
  }

  public void paintFromBuffer( Graphics aGraphics, int aMode, ILcdGXYView aView ) {
    paintTiles( aGraphics, aMode, aView, aView.getScale(), false );
  }

  private synchronized void paintTiles( Graphics aGraphics, int aMode, ILcdGXYView aView, double aScale, boolean aRecursed ) {
    ILcdGXYViewXYWorldTransformation transformation = aView.getGXYViewXYWorldTransformation();
    ILcd2DEditableBounds bounds = new TLcdXYBounds();
    // Without a clip, the whole view area is used.
    Rectangle rect = aGraphics.getClipBounds() == null ? new Rectangle( aView.getWidth(), aView.getHeight() ) : aGraphics.getClipBounds();
    transformation.viewAWTBounds2worldSFCT( rect, bounds );
    // World coordinates times the scale give pixels, and floor division by the tile size gives
    // tile indices. Example: world x from 100 to 300 at scale 5 gives x1 = 500 and x2 = 1495; with
    // 500 pixel tiles, startI = 1 and stopI = 2. Floor also maps negative values down, for example
    // -1 to tile -1.
    double x1 = bounds.getLocation().getX() * aScale;
    double x2 = ( bounds.getLocation().getX() + bounds.getWidth() - 1 ) * aScale;
    double y1 = bounds.getLocation().getY() * aScale;
    double y2 = ( bounds.getLocation().getY() + bounds.getHeight() - 1 ) * aScale;
    int startI = (int) Math.floor( x1 / fTileWidth );
    int startJ = (int) Math.floor( y1 / fTileHeight );
    int stopI = (int) Math.floor( x2 / fTileWidth );
    int stopJ = (int) Math.floor( y2 / fTileHeight );

    for ( int i = startI; i <= stopI; i++ ) {
      for ( int j = startJ; j <= stopJ; j++ ) {
        // Tile i spans world x from i * width / scale to (i + 1) * width / scale; for i = 1, width
        // 500 and scale 5 that is 100 to 200.
        double worldX1 = i * fTileWidth / aScale;
        double worldY1 = j * fTileHeight / aScale;
        double worldX2 = ( i + 1 ) * fTileWidth / aScale;
        double worldY2 = ( j + 1 ) * fTileHeight / aScale;
        ILcd2DEditableBounds tileBounds = new TLcdXYBounds( worldX1, worldY1, worldX2 - worldX1, worldY2 - worldY1 );
        Rectangle tileAWTBounds = new Rectangle();
        transformation.worldBounds2viewAWTSFCT( tileBounds, tileAWTBounds );
        // A plain get, so drawing from the buffer never creates a tile; a hit also makes the tile
        // most recently used.
        TLinGXYAsynchronousPaintBufferSet tile = tileCache.get( i, j, aScale );

        if ( tile != null ) {
          tile.paintFromBuffer( aGraphics, aMode, aView );
        }
        else {
          // No tile at this scale: fall back to tiles cached at a nearby scale, clipped to this tile
          double nearbyScale = findNearbyScale( aScale, aRecursed );
          // Zero means no usable scale, and this tile area is left undrawn.
          if ( nearbyScale != 0 ) {
            Shape oldclip = aGraphics.getClip();
            // The clip is narrowed to the missing tile, so the recursive call picks only the tiles
            // that cover it at the other scale; the old clip is restored afterwards.
            aGraphics.setClip( tileAWTBounds );
            paintTiles( aGraphics, aMode, aView, nearbyScale, true );
            aGraphics.setClip( oldclip );
          }
        }
      }
    }

  }

  private double findNearbyScale( double aNewScale, boolean aRecursed ) {
    // In a recursive call already at lastScale, returns 0, so a tile missing there as well is not
    // followed any further.
    if ( aRecursed && aNewScale == lastScale ) return 0;
    // lastScale wins whenever it is within the factor-3 band of isNearScale.
    if ( isNearScale( lastScale, aNewScale ) ) return lastScale;
    LinkedList scales = tileCache.getScales();
    Iterator iterator = scales.iterator();
    double nearbyScale = 0;
    double previousScale = 0;
    for ( ; iterator.hasNext(); ) {
      double currentScale = ( (Double) iterator.next() ).doubleValue();
      // Scales come largest first and previousScale starts at 0, so this can hold only for the
      // first scale. Example: cached [4, 2, 1], new scale 3, not recursed: 4 is above 3 and near
      // it, so 4 is chosen.
      if ( ( currentScale > aNewScale ) && ( previousScale < aNewScale ) ) {
        if ( isNearScale( aNewScale, previousScale ) ) {
          nearbyScale = previousScale;
        }
        if ( !aRecursed && isNearScale( aNewScale, currentScale ) ) {
          nearbyScale = currentScale;
        }
        if ( nearbyScale == 0 ) {
          nearbyScale = previousScale;
        }
      }
      previousScale = currentScale;
    }

    // previousScale now holds the smallest cached scale. Example: cached [2, 1], new scale 3:
    // nothing matched in the loop, and 1 is below 3, so 1 is used.
    if ( nearbyScale == 0 && ( ( !aRecursed && isNearScale( aNewScale, previousScale ) ) || ( previousScale < aNewScale ) ) ) {
      nearbyScale = previousScale;
    }
    // Falls back to lastScale, which is still 0 before the first paint.
    if ( nearbyScale == 0 ) return lastScale;
    return nearbyScale;
  }

  private boolean isNearScale( double aScale, double aNewScale ) {
    // A scale is never near itself, and a zero scale is never near anything.
    if ( aScale == aNewScale ) return false;
    if ( aScale == 0 ) return false;
    if ( aNewScale == 0 ) return false;
    // Strict ratio band: 1 and 2.5 give 0.4 and count as near; 1 and 4 give 0.25 and do not.
    return ( aScale / aNewScale < 3 && aScale / aNewScale > 0.33 );
  }

  /**
   * Both abort hooks do nothing for the tiled set.
   */
  public void abort() {

  }

  public void resetAbort() {

  }

  public void paintOnBuffer( TLinGXYViewState aViewState, int aMode, List aLayers ) {
    // Applied first, so the transformation below reflects the requested view.
    applyViewState( aViewState );
    ILcdGXYViewXYWorldTransformation transformation = asynchronousView.getGXYViewXYWorldTransformation();
    ILcd2DEditableBounds bounds = new TLcdXYBounds();
    // Same tile index math as paintTiles, using the state's size and its separate x and y scales.
    transformation.viewAWTBounds2worldSFCT( new Rectangle( aViewState.getWidth(), aViewState.getHeight() ), bounds );
    double x1 = bounds.getLocation().getX() * aViewState.getScaleX();
    double y1 = bounds.getLocation().getY() * aViewState.getScaleY();
    double x2 = ( bounds.getLocation().getX() + bounds.getWidth() - 1 ) * aViewState.getScaleX();
    double y2 = ( bounds.getLocation().getY() + bounds.getHeight() - 1 ) * aViewState.getScaleY();
    int startI = (int) Math.floor( x1 / fTileWidth );
    int startJ = (int) Math.floor( y1 / fTileHeight );
    int stopI = (int) Math.floor( x2 / fTileWidth );
    int stopJ = (int) Math.floor( y2 / fTileHeight );
    Vector tiles = new Vector();
    for ( int i = startI; i <= stopI; i++ ) {
      for ( int j = startJ; j <= stopJ; j++ ) {
        double tileWorldOriginX = i * fTileWidth / aViewState.getScaleX();
        double tileWorldOriginY = j * fTileHeight / aViewState.getScaleY();
        TLinGXYAsynchronousPaintBufferSet tile;
        synchronized ( this ) {
          // The cache is accessed under the lock, but the tile paints outside it; a reused tile is
          // out of the cache until the put below.
          tile = tileCache.getOrCreate( i, j, aViewState.getScaleX() );
        }
        // Each tile paints with its own view state placed at the tile's world origin, using the
        // internal view's scales, background, pen and world reference.
        tile.paintOnBuffer( new TLinGXYViewState( fTileHeight, fTileWidth, new TLcdXYPoint( tileWorldOriginX, tileWorldOriginY ), new Point( 0, fTileHeight ), 0.0, asynchronousView.getScaleX(), asynchronousView.getScaleY(), asynchronousView.getBackground(), asynchronousView.getDefaultPen(),
                                                    asynchronousView.getXYWorldReference() ), aMode, aLayers );
        tiles.add( new TileIndex( i, j, aViewState.getScaleX() ) );
        synchronized ( this ) {
          tileCache.put( i, j, aViewState.getScaleX(), tile );
        }
      }
    }
    synchronized ( this ) {
      // Set only after all tiles are painted; findNearbyScale reads it when a tile is missing.
      lastScale = aViewState.getScaleX();
      // Accessing the painted tiles marks them as most recently used in the cache
      Iterator iterator = tiles.iterator();
      while ( iterator.hasNext() ) {
        TileIndex tile = (TileIndex) iterator.next();
        tileCache.get( tile.tileX, tile.tileY, tile.scale );
      }
    }
  }

  /**
   * Keeps the cache key parts of a painted tile until the tile is touched again after painting.
   */
  private static class TileIndex {

    private final int tileX;

    private final int tileY;

    private final double scale;

    TileIndex( int aTileX, int aTileY, double aScale ) {
      tileX = aTileX;
      tileY = aTileY;
      scale = aScale;
    }

  }
}
