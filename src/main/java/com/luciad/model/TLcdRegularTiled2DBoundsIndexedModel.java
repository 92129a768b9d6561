package com.luciad.model;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * ILcd2DBoundsIndexedModel implementation which is usable for models which consist of a set of tiles
 * which are regularly placed over the model bounds.
 * <p>
 * The model contains information about the model bounds and the tiles. The tiles are obtained based on
 * their positions inside the model, from an injected ILcdTileProvider.
 */
public class TLcdRegularTiled2DBoundsIndexedModel extends ALcdModel implements ILcd2DBoundsIndexedModel {

  private ILcdBounds modelBounds;
  private ILcdTileProvider tileProvider;

  /**
   * The model bounds associated with this tiled model.
   * @param aModelBounds the model bounds.
   */
  public void setModelBounds( ILcdBounds aModelBounds ) {
    this.modelBounds = aModelBounds;
  }

  /**
   * The tile provider that provides all the tiles that make up this ILcd2DBoundsIndexedModel
   * implementation.
   * @param tileProvider the tile provider.
   */
  public void setTileProvider( ILcdTileProvider tileProvider ) {
    this.tileProvider = tileProvider;
  }

  public ILcdTileProvider getTileProvider() {
    return tileProvider;
  }

  public Enumeration elements() {
    // Both bounds and tile provider must be set; until then the model appears empty.
    if ( tileProvider != null && modelBounds != null ) {
      return new TileEnumeration();
    }
    return TLcdEmptyEnumeration.getInstance();
  }

  public int applyOnInteract2DBounds( ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY ) {
    return applyOnInteract2DBounds( aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, 0.0, 0.0, false );
  }

  public int applyOnInteract2DBounds( ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX,
                                      double aMinSizeY, boolean aIncludePoints ) {
    // Null bounds and null functions are rejected up front, even when the model is not yet
    // configured.
    if ( aBounds == null ) throw new NullPointerException( "Bounds are null." );
    if ( aFunctionToApply == null ) throw new NullPointerException( "Function is null." );
    if ( tileProvider != null && modelBounds != null ) {
      // One editable copy is reused as a scratch rectangle for every tile, so it is reset fully
      // before each test.
      ILcd2DEditableBounds bounds = modelBounds.cloneAs2DEditableBounds();
      int count = 0;
      // Tiles split the model bounds evenly, e.g. width 100 over 4 columns gives delta_x 25, and
      // column 2 starts 50 to the right of the model location.
      final double delta_x = modelBounds.getWidth() / tileProvider.getNoOfCols();
      final double delta_y = modelBounds.getHeight() / tileProvider.getNoOfRows();
      // The whole scan is skipped when the model misses aBounds, or when the model or its tiles
      // are smaller than the minimum size in both directions (unless points are included).
      if ( ( ( modelBounds.getWidth() >= aMinSizeX ) || ( modelBounds.getHeight() >= aMinSizeY ) || aIncludePoints ) &&
           modelBounds.interacts2D( aBounds ) &&
           ( delta_x >= aMinSizeX || delta_y >= aMinSizeY || aIncludePoints ) ) {

        for ( int row = 0; row < tileProvider.getNoOfRows(); row++ ) {
          for ( int col = 0; col < tileProvider.getNoOfCols(); col++ ) {

            bounds.move2D( modelBounds.getLocation() );
            bounds.translate2D( col * delta_x, row * delta_y );
            bounds.setWidth( delta_x );
            bounds.setHeight( delta_y );

            // Only tiles whose cell meets aBounds are queried; the returned count is the sum of
            // what each tile reports, and missing (null) tiles add nothing.
            if ( aBounds.interacts2D( bounds ) ) {
              ILcd2DBoundsInteractable tile = getTile( row, col );
              if ( tile != null ) {
                count += tile.applyOnInteract2DBounds( aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints );
              }
            }
          }
        }
      }
      return count;
    }
    return 0;
  }

  /**
   * Returns the tile at the given location, as given by the tile provider.
   */
  private ILcd2DBoundsInteractable getTile( int aRow, int aCol ) {
    return tileProvider.getTile( aRow, aCol );
  }

  public ILcdBounds getBounds() {
    return modelBounds;
  }

  private class TileEnumeration implements Enumeration {

    /**
     * Starting at row -1 lets the first advance land on row 0, column 0. Rows advance fastest, so
     * tiles are visited column by column.
     */
    private int row = -1;
    private int col = 0;
    private Enumeration currentTileElements = null;

    public TileEnumeration() {
      advanceToNextTile();
    }

    public boolean hasMoreElements() {
      // A null current enumeration means the last tile has been passed and iteration is finished.
      return currentTileElements != null && ( currentTileElements.hasMoreElements() || advanceToNextTile() );
    }

    public Object nextElement() {
      if ( hasMoreElements() ) {
        return currentTileElements.nextElement();
      } else {
        throw new NoSuchElementException( "No more elements in this Enumeration" );
      }
    }

    private boolean advanceToNextTile() {
      do {
        row++;
        if ( row >= tileProvider.getNoOfRows() ) {
          row = 0;
          col++;
        }
        // Columns past the last one mean every tile has been visited; clearing the enumeration
        // makes hasMoreElements false from then on.
        if ( col >= tileProvider.getNoOfCols() ) {
          currentTileElements = null;
          return false;
        }
        // Collect the elements of this tile; skip to the next tile if this one is empty.
        final TileCollector collector = new TileCollector();
        ILcd2DBoundsInteractable tile = tileProvider.getTile( row, col );
        // All elements of the tile are collected eagerly by querying it with the full model
        // bounds, zero precision and points included, so nothing inside the tile is filtered out.
        if ( tile != null ) {
          tile.applyOnInteract2DBounds( modelBounds, false, collector, 0, 0, 0, 0, true );
        }
        currentTileElements = collector.getElements();
      } while ( !currentTileElements.hasMoreElements() );
      return currentTileElements.hasMoreElements();
    }

    private class TileCollector implements ILcdFunction {

      private Vector collectedElements = new Vector();

      public boolean applyOn( Object aObject ) throws IllegalArgumentException {
        collectedElements.addElement( aObject );
        return true;
      }

      public Enumeration getElements() {
        return collectedElements.elements();
      }
    }

  }
}
