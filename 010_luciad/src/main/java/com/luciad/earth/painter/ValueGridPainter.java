package com.luciad.earth.painter;

import com.luciad.request.RequestOptions;
import com.luciad.earth.tile.data.ParameterGrid;
import com.luciad.earth.tileset.Tile;
import com.luciad.internal.earth.view.gxy.AbstractTileCache;
import com.luciad.internal.samples.gxy.common.OrientationHelper;
import com.luciad.internal.view.gxy.painter.ParameterizedIconPainter;
import com.luciad.internal.view.gxy.painter.tiled.cache.SourceTile;
import com.luciad.internal.view.gxy.painter.tiled.cache.TileGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.editable.Vertex;
import com.luciad.shape.shape2D.ViewCoordinate;
import com.luciad.shape.shape2D.ViewPoint;
import com.luciad.transformation.Transformation;
import com.luciad.util.OrientedIcon;
import com.luciad.util.TransformException;
import com.luciad.view.gxy.GXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.GXYViewTransform;

import java.awt.Graphics;

/**
 * A painter that samples values from {@link ParameterGrid} tiles and paints parameterized icons on a regular grid of
 * view positions.
 */
class ValueGridPainter extends AbstractTileCache<TileValueSource> {

  CachedTileLayer settings;
  private OrientationHelper orientationHelper = new OrientationHelper();

  public ValueGridPainter( CachedTileLayer aTileWeather ) {
    super( CachedTileLayer.LOG );
    settings = aTileWeather;
    setLayer( aTileWeather );

    setCacheSize( aTileWeather.getCacheSize() );
    setAsynchronousTileRequestAllowed( aTileWeather.isAsynchronousTileRequestAllowed() );
    setRepaintViewWhenTileAvailable( aTileWeather.isRepaintViewWhenTileAvailable() );
    setExceptionHandler( aTileWeather.getExceptionHandler() );
  }

  protected void paintTiles( Graphics g, int aTraverseLevel, GXYContext aContext, TileGrid<TileValueSource> aCoverage ) {
    ILcdGXYView view = aContext.getGXYView();
    Transformation tr = aContext.getTransformation();
    GXYViewTransform transf = aContext.getViewTransform();

    ViewPoint vp = new ViewPoint();
    ViewCoordinate vc = new ViewPoint();
    // Projects the model origin into view space so the icon grid stays anchored to the model while
    // panning, instead of to the window corner.
    transf.coordinateToView( vp, vc );
    // The remainder keeps the sign of the view coordinate, so it can be negative or non-negative;
    // the loops below shift it to the first grid line at or left of the view edge, e.g. vc.x = 25,
    // deltaX = 10 gives 5, then -5.
    int x0 = ( ( int ) vc.getX() ) % settings.deltaX;
    int y0 = ( ( int ) vc.getY() ) % settings.deltaY;

    while ( x0 >= 0 ) x0 -= settings.deltaX;
    while ( y0 >= 0 ) y0 -= settings.deltaY;

    // Reused as the output point for every transformation, so no point is allocated per grid cell;
    // its initial value is always overwritten.
    Vertex beg = aCoverage.getBounds().getLocation().cloneAs3DEditablePoint();

    // Sized to the largest parameter count among loaded tiles; with no usable tiles the array is
    // empty and every sample succeeds with no values.
    double[] interp = new double[ maxTileLevel( aCoverage ) ];

    for ( int x = x0; x < view.getWidth(); x += settings.deltaX ) {
      for ( int y = y0; y < view.getHeight(); y += settings.deltaY ) {
        try {
          transf.viewToCoordinate( x, y, vp );
          tr.transformPoint( vp, beg );
          // A false result means outside the grid, an unloaded, empty or error tile, or a NaN
          // value, and no icon is painted for that cell.
          if ( sampleTileValues( aCoverage, beg, interp ) ) {
            OrientedIcon oi = settings.parameterizedIcon instanceof OrientedIcon
                    ? ( OrientedIcon ) settings.parameterizedIcon : null;
            double angle = oi != null ? oi.getOrientation() : Double.NaN;

            // The icon orientation is converted per position because the same model angle maps to
            // different screen angles across the view; NaN skips that work.
            double cartAngle = Double.isNaN( angle ) ? Double.NaN : orientationHelper.computeAngle( beg, angle, tr, transf );

            ParameterizedIconPainter.paint( settings.parameterizedIcon, g, x, y, interp, cartAngle, settings.pointBuffer );
          }
        } catch ( TransformException e ) {
          // positions that cannot be transformed are skipped
        }
      }
    }
  }

  /**
   * Returns the maximum parameter count over real tiles, skipping null entries and the shared
   * empty and error placeholders, which carry no parameters.
   */
  private int maxTileLevel( TileGrid<TileValueSource> grid ) {
    int ret = 0;
    for ( int i = 0; i < grid.getTileRowCount(); i++ ) {
      for ( int j = 0; j < grid.getTileColumnCount(); j++ ) {
        TileValueSource tile = grid.getTileAt( i, j );
        if ( tile != null && tile != CachedTileLayer.zeroValueSource && tile != CachedTileLayer.nanValueSource ) {
          ret = Math.max( ret, tile.getParameterCount() );
        }
      }
    }
    return ret;
  }

  /**
   * Writes one value per parameter into oValues and returns true only when every value is present;
   * on false, oValues may be partly overwritten.
   */
  private boolean sampleTileValues( TileGrid<TileValueSource> grid, ILcdPoint aPoint, double[] oValues ) {
    //there is no guarantee that the tile grid covers the location
    if ( !grid.getBounds().contains2D( aPoint ) ) {
      return false;
    }

    //first, we need to determine which coordinates of the tile set we have, since they are relative
    //there is no guarantee that grid.bounds starts at 0,0... Hence, we must use grid.bounds.location to normalize
    double x0 = grid.getBounds().getLocation().getX();
    double y0 = grid.getBounds().getLocation().getY();

    //when the tile grid wraps around the date line, the point can lie left of the location
    //i.e.:
    //x = 179, width = 2, 179,180,181 will be inside, whereas -180,-179 outside
    //so, in that case, we use the opposite corner as point of reference
    if ( aPoint.getX() < x0 ) {
      // The reference x is taken from the opposite corner minus the width, e.g. opposite corner at
      // -179 with width 2 gives -181, so a point at -180 lands at offset 1.
      x0 = grid.getOppositeCorner().getX() - grid.getBounds().getWidth();
    }

    //now, we normalize the location
    double xLoc = aPoint.getX() - x0;
    double yLoc = aPoint.getY() - y0;

    //the normalized location in terms of tiles
    double xIdx = xLoc / grid.getTileWidth();
    double yIdx = yLoc / grid.getTileHeight();

    //first a quick sanity check
    if ( xIdx < 0 || yIdx < 0 ) {
      return false;
    }

    //extract the integer part
    int xInt = ( int ) xIdx;
    int yInt = ( int ) yIdx;

    // The index can equal the row or column count for a point on the far edge of the bounds, which
    // would index past the grid.
    if ( yInt >= grid.getTileRowCount() || xInt >= grid.getTileColumnCount() ) {
      return false;
    }

    //determine the fraction part, we need this to know the exact location in the tile
    double xFrac = xIdx - xInt;
    double yFrac = yIdx - yInt;

    //we start counting tile rows from south to north, but values are stored north to south
    TileValueSource tile = grid.getTileAt( grid.getTileRowCount() - 1 - yInt, xInt );
    if ( tile != null && tile != CachedTileLayer.zeroValueSource && tile != CachedTileLayer.nanValueSource ) {
      //determine the pixel location as fraction of the tile size
      double xTile = xFrac * tile.getWidth();
      double yTile = yFrac * tile.getHeight();

      int xPix = ( int ) xTile;
      int yPix = ( int ) yTile;

      //sanity check
      if ( xPix >= tile.getWidth() || yPix >= tile.getHeight() || xPix < 0 || yPix < 0 ) {
        return false;
      }

      //fill the oValues array... a NaN value means there is no data at this position
      for ( int i = 0; i < oValues.length; i++ ) {
        oValues[ i ] = tile.valueAt( xPix, yPix, i );
        // Stops at the first NaN; a position counts as missing data if any one parameter is
        // missing.
        if ( Double.isNaN( oValues[ i ] ) ) return false;
      }
      return true;
    }
    return false;
  }

  protected TileValueSource createResampledTile( long aTileSourceID, long aSourceTileID, TileValueSource aSrcTile, int aLevel, long aTileID, long aDestTileID, RequestOptions opts ) {
    return TileResampler.resample( aTileSourceID, aSourceTileID, aSrcTile, aLevel, aTileID, aDestTileID );
  }

  protected TileValueSource combineTilesByBounds( TileValueSource aSrce1, @SuppressWarnings( { "UnusedDeclaration" } ) ILcdBounds aBounds1, @SuppressWarnings( { "UnusedDeclaration" } ) ILcdBounds aBounds2, @SuppressWarnings( { "UnusedDeclaration" } ) RequestOptions requestOptions ) {
    // Not supported for value tiles; reaching this throws.
    throw new UnsupportedOperationException();
  }

  protected TileValueSource combineFourTiles( TileValueSource srce1, TileValueSource srce2, TileValueSource srce3, TileValueSource srce4 ) {
    return null;
  }

  protected void setMaxLevel( int aI ) {
    // The level count passed by the base class is stored as the layer's cache size.
    settings.setCacheSize( aI );
  }

  protected TileValueSource emptyTile() {
    return CachedTileLayer.zeroValueSource;
  }

  protected TileValueSource errorTile() {
    return CachedTileLayer.nanValueSource;
  }

  protected TileValueSource wrapSourceTile( SourceTile aSourceTile ) {
    ParameterGrid raster = ( ParameterGrid ) ( ( Tile ) aSourceTile.getTile() ).getData();
    return new ParameterTileValueSource( raster );
  }

  protected Object toTileObject( SourceTile aSourceTile ) {
    return wrapSourceTile( aSourceTile );
  }

  protected Object getErrorTileObject() {
    return errorTile();
  }

  protected Object getEmptyTileObject() {
    return emptyTile();
  }

  @Override
  protected double getTileCost( Graphics g, int aTraverseLevel, GXYContext aContext, ILcdBounds aTileBounds ) {
    // Cost is divided by the grid cell area, since one sample per cell is painted rather than
    // every pixel, e.g. 16 by 16 cells divide the cost by 256.
    return super.getTileCost( g, aTraverseLevel, aContext, aTileBounds ) / ( settings.deltaX * settings.deltaY );
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    ValueGridPainter clone = ( ValueGridPainter ) super.clone();
    // Each clone gets its own helper so clones never share its state.
    clone.orientationHelper = new OrientationHelper();
    return clone;
  }

}
