package com.luciad.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * This is a Model implementation that is optimized for containing
 * large collections of ILcdBounded objects. It keeps its elements
 * (ILcdBounded) organized according to their geographical (x-y)
 * bounds, in a regular grid of tiles. Elements that do not fit in a
 * single tile are kept in a fallback collection.
 * <p>
 * The grid structure is used to quickly locate the requested tiles.
 */
public class TLcd2DRegularTiledBoundsIndexedModel extends ALcdModel implements ILcd2DBoundsIndexedModel, ILcdIntegerIndexedModel {

  /**
   * Whether or not the model is to be synchronized.
   */
  private static boolean synchronizedFlag = false;

  static {
    // The flag is on whenever the property is present, whatever its value. It is read once, when
    // the class is loaded.
    try {
      synchronizedFlag = System.getProperty("com.luciad.model.TLcd2DRegularTiledBoundsIndexedModel.synchronized") != null;
    } catch (SecurityException e) {
      // property could not be obtained -> do not change the default value
    }
  }

  private ILcdBounds fBounds;
  private ILcd2DEditableBounds tilesBounds;
  private BoundedElementCollection tiles[][];
  private ILcd2DEditableBounds tileBounds[][];

  /**
   * Only constructors read this flag. Changing it does not rewrap the collections of models that
   * already exist.
   */
  public static void setSynchronized(boolean aSync) {
    synchronizedFlag = aSync;
  }

  public static boolean isSynchronized() {
    return synchronizedFlag;
  }

  private int tileColumns = 0, tileRows = 0;
  private ILcd2DEditableBounds regularTileBounds;
  private BoundedElementCollection fallbackTile;
  private Vector fVector;
  private ILcdFilter addElementFilter;
  private ILcdFilter removeElementFilter;

  /**
   * Creates a new regularly tiled bounds-indexed Model.
   * The defined ILcdBounds are the boundaries in 2D space for
   * the model. This model will not return elements outside these
   * boundaries. Only the given tiles that have the size of the regular
   * tile bounds become tiles of the grid.
   * @param aModelBounds the model bounds
   * @param aTiles the tiles
   * @param aRegularTileBounds the bounds of a regular tile
   */
  public TLcd2DRegularTiledBoundsIndexedModel(ILcdBounds aModelBounds, ILcdBounded[] aTiles, ILcdBounds aRegularTileBounds) {
    // Only tiles whose width and height exactly equal the regular tile size take part, because the
    // doubles are compared with ==. At least one tile must match, since tilesBounds is set only
    // from matching tiles.
    this.regularTileBounds = aRegularTileBounds.cloneAs2DEditableBounds();
    for (int i=0; i<aTiles.length; i++) {
      ILcdBounded tile = aTiles[i];
      if(tile.getBounds().getHeight() == regularTileBounds.getHeight() &&
          tile.getBounds().getWidth() == regularTileBounds.getWidth()) {
        if ( tilesBounds != null)
          tilesBounds.setTo2DUnion(tile.getBounds());
        else 
          tilesBounds = tile.getBounds().cloneAs2DEditableBounds();
      }
    }
    // Rounding absorbs floating-point drift in the union. For example, a union 10.0000001 wide
    // with tiles 2.5 wide gives 4 columns.
    tileColumns = (int) Math.round(tilesBounds.getWidth()/aRegularTileBounds.getWidth());
    tileRows = (int) Math.round(tilesBounds.getHeight()/aRegularTileBounds.getHeight());

    // Grid cells that no matching tile fills stay null. Every lookup must skip them.
    tiles = new BoundedElementCollection[tileRows][tileColumns];
    tileBounds = new ILcd2DEditableBounds[tileRows][tileColumns];

    this.fVector = new Vector();
    this.fBounds = aModelBounds;
    fallbackTile = createCollection(fBounds);
    setModelDescriptor(new TLcdModelDescriptor());

    for (int i=0; i<aTiles.length; i++) {
      ILcdBounds tile_bounds = aTiles[i].getBounds();
      if (tile_bounds.getHeight() == aRegularTileBounds.getHeight() && tile_bounds.getWidth() == aRegularTileBounds.getWidth()) {
        // A tile is placed by its lower-left corner. getColumn and getRow return -1 only when the
        // grid has no columns or rows.
        int col = getColumn(tile_bounds.getBounds().getLocation().getX());
        int row = getRow(tile_bounds.getBounds().getLocation().getY());
        if (col<0 || row<0) continue;
        ILcd2DEditableBounds bounds = tile_bounds.cloneAs2DEditableBounds();
        // The cell's bounds and its collection share the same cloned bounds object.
        tileBounds[row][col] = bounds;
        tiles[row][col] = createCollection(bounds);
      }
    }
  }

  /**
   * Creates a new regularly tiled bounds-indexed Model.
   * The defined ILcdBounds are the boundaries in 2D space for
   * the model. This model will not return elements outside these
   * boundaries.
   * @param aModelBounds the model bounds
   * @param aRegularRasterBounds the raster bounds
   * @param aNrTileCols the number of columns in the raster
   * @param aNrTileRows the number of rows in the raster
   */
  public TLcd2DRegularTiledBoundsIndexedModel(ILcdBounds aModelBounds, ILcdBounds aRegularRasterBounds, int aNrTileCols, int aNrTileRows) {
    this.fBounds = aModelBounds;
    this.tilesBounds = aRegularRasterBounds.cloneAs2DEditableBounds();
    this.tileColumns = aNrTileCols;
    this.tileRows = aNrTileRows;
    this.tiles = new BoundedElementCollection[tileRows][tileColumns];
    this.tileBounds = new ILcd2DEditableBounds[tileRows][tileColumns];

    this.fVector = new Vector();
    this.fallbackTile = createCollection(fBounds);
    this.setModelDescriptor(new TLcdModelDescriptor());

    // Each cell is an equal share of the raster. For example, a raster 100 wide split into 4
    // columns gives cells 25 wide.
    double width = aRegularRasterBounds.getWidth()/tileColumns;
    double height = aRegularRasterBounds.getHeight()/tileRows;
    regularTileBounds = aRegularRasterBounds.cloneAs2DEditableBounds();
    regularTileBounds.setWidth(width);
    regularTileBounds.setHeight(height);

    for (int i=0; i<tileRows; i++) {
      for (int j=0; j<tileColumns; j++) {
        // regularTileBounds is reused as scratch space. It is reset to the raster origin and then
        // shifted, so cell (i, j) starts at origin + (j*width, i*height). Row indices grow with y.
        // Afterwards only its width and height are read, by getRow and getColumn.
        regularTileBounds.move2D (aRegularRasterBounds.getLocation());
        regularTileBounds.translate2D (j*width, i*height);
        tileBounds[i][j] = regularTileBounds.cloneAs2DEditableBounds();
        tiles[i][j] = createCollection(tileBounds[i][j]);
      }
    }
  }

  private static BoundedElementCollection createCollection(ILcdBounds aBounds) {
    BoundedElementCollection collection = new BoundsIndexedCollection(aBounds);
    return synchronizedFlag ? new SynchronizedBoundsIndex(collection) : collection;
  }

  /**
   * Applies the given function on all elements interacting with the given bounds
   * within the given precision, without minimum size and without points.
   * @param aBounds          the bounds.
   * @param aStrictOverlap   whether the overlap with the tile elements must be strict
   * @param aFunctionToApply the function to apply
   * @param aPrecisionX      the precision
   * @param aPrecisionY      the precision
   * @return always 0
   */
  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply,
                                     double aPrecisionX, double aPrecisionY) {
    // Zero minimum size, and points are excluded.
    return applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, 0, 0, false);
  }

  /**
   * Applies the given function on all elements interacting with the given bounds
   * within the given precision. The search is limited to the model bounds; the
   * tiles covering the search area are queried, followed by the fallback collection,
   * which is always queried with strict overlap.
   *
   * @param aBounds          the bounds.
   * @param aStrictOverlap   whether the overlap with the tile elements must be strict
   * @param aFunctionToApply the function to apply
   * @param aPrecisionX      the precision
   * @param aPrecisionY      the precision
   * @param aMinSizeX        the minimum width of a bounds
   * @param aMinSizeY        the minimum height of a bounds
   * @param aIncludePoints   true to also consider points
   * @return always 0
   */
  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictOverlap,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY,
                                     double aMinSizeX,
                                     double aMinSizeY,
                                     boolean aIncludePoints) {
    if (aBounds == null) {
      throw new NullPointerException("Bounds are null.");
    }
    if (aFunctionToApply == null) {
      throw new NullPointerException("Function is null.");
    }

    // Nothing outside the model bounds is ever returned.
    if (!fBounds.interacts2D(aBounds)) {
      return 0;
    }

    // The model bounds are cloned so that the intersection does not change fBounds.
    ILcd2DEditableBounds overlapBounds = fBounds.cloneAs2DEditableBounds();
    overlapBounds.setTo2DIntersection(aBounds);
    // Edges are nudged inward by 0.0001 so that a search edge lying exactly on a cell border does
    // not pull in the neighbouring cell. With cells 10 wide from x=0 and a search from 10 to 20,
    // both ends map to column 1. Without the nudge, 20 would map to column 2. The nudge is
    // absolute, so cells are assumed to be much larger than 0.0001.
    int start_col = getColumn (overlapBounds.getLocation().getX()+0.0001);
    int stop_col = getColumn (overlapBounds.getLocation().getX() + overlapBounds.getWidth()-0.0001);
    int stop_row = getRow (overlapBounds.getLocation().getY()+0.0001);
    int start_row = getRow (overlapBounds.getLocation().getY() + overlapBounds.getHeight()-0.0001);
    if (tilesBounds.interacts2D(overlapBounds)) {
      // The bottom edge gives the lower row. Sorting makes the loops ascend whichever end yields
      // the larger index.
      if (start_row > stop_row) {
        int temp = start_row;
        start_row = stop_row;
        stop_row = temp;
      }

      if (start_col > stop_col) {
        int temp = start_col;
        start_col = stop_col;
        stop_col = temp;
      }

      for (int i = start_row; i<=stop_row; i++) {
        for (int j = start_col; j<=stop_col; j++) {
          BoundedElementCollection tile = tiles[i][j];
          if (tile == null || tile.getBounds() == null) continue;
          tile.applyOnInteract2DBounds(overlapBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
        }
      }
    }
    // The fallback collection is queried even when the search misses the grid, and always with
    // strict overlap, whatever aStrictOverlap says.
    fallbackTile.applyOnInteract2DBounds(overlapBounds, true, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
    return 0;
  }

  /**
   * An element goes into a grid cell only if its whole bounds lie inside that cell, the one
   * holding its lower-left corner. Anything that straddles a border, lies outside the grid or
   * falls on an empty cell goes to the fallback collection. Removal depends on this mapping giving
   * the same answer it gave when the element was added.
   */
  private BoundedElementCollection getTile(ILcdBounded aBounded) {
    if (!tilesBounds.contains2D(aBounded.getBounds())) {
      return fallbackTile;
    }
    int currentTileCol;
    int currentTileRow;
    currentTileCol = getColumn (aBounded.getBounds().getLocation().getX());
    currentTileRow = getRow (aBounded.getBounds().getLocation().getY());
    if (currentTileRow < 0 || currentTileCol < 0) {
      return fallbackTile;
    }
    if (tiles[currentTileRow][currentTileCol] != null && tileBounds[currentTileRow][currentTileCol].contains2D(aBounded.getBounds())) {
      return tiles[currentTileRow][currentTileCol];
    } else {
      return fallbackTile;
    }
  }

  /**
   * Converts y to a row by flooring the offset divided by the tile height, clamped to [0,
   * tileRows-1]. With origin 0 and height 5, y=12 gives row 2, y=-3 gives row 0, and y exactly on
   * the top edge gives the last row.
   */
  private int getRow(double aY) {
    double dy = (aY-tilesBounds.getLocation().getY());
    if (dy<0) return 0;
    if (dy>tilesBounds.getHeight()) return tileRows-1;
    dy /= regularTileBounds.getHeight();
    int row = (int) dy;
    if (row < 0) {
      return 0;
    } else if (row>=tileRows) {
      return tileRows-1;
    }
    return row;
  }

  /**
   * Converts x to a column in the same way as getRow: a floored offset clamped to [0,
   * tileColumns-1].
   */
  private int getColumn(double aX) {
    double dx = aX-tilesBounds.getLocation().getX();
    if (dx < 0) return 0;
    if (dx > tilesBounds.getWidth()) return tileColumns-1;
    dx /= regularTileBounds.getWidth();
    int col =  (int) dx;
    if (col < 0) {
      return 0;
    } else if (col >= tileColumns) {
      return tileColumns-1;
    }
    return col;
  }

  /**
   * Sets the filter to use with this model.  This filter identifies the elements
   * that can be added to the model.
   * @param aFilter the filter to use.
   */
  public void setAddElementFilter(ILcdFilter aFilter) {
    this.addElementFilter = aFilter;
  }

  /**
   * Returns the filter that identifies the elements that can be added to the model.
   * @return the filter used to accept elements.
   */
  public ILcdFilter getAddElementFilter() {
    return this.addElementFilter;
  }

  /**
   * Sets the filter for this model.  This filter identifies the elements
   * that can be removed from the model.
   * @param aFilter the filter to use.
   */
  public void setRemoveElementFilter(ILcdFilter aFilter) {
    this.removeElementFilter = aFilter;
  }

  /**
   * Returns the filter that identifies the elements that can be removed from the
   * model.
   * @return the filter used to accept elements.
   */
  public ILcdFilter getRemoveElementFilter() {
    return this.removeElementFilter;
  }

  /**
   * Returns <code>true</code> if the given object is an ILcdBounded
   * and is accepted by the addElementFilter.
   *
   * @param aObject the object to check.
   * @return <code>true</code> if the given object is an ILcdBounded
   *         and is accepted by the addElementFilter; <code>false</code>
   *         otherwise.
   */
  @Override
  public boolean canAddElement(Object aObject) {
    //check if it is of the right data type
    return ( ( aObject instanceof ILcdBounded ) &&
             ( this.addElementFilter == null ||
               this.addElementFilter.accept(aObject) ) );
  }

  /**
   * Adds the given ILcdBounded object to this model.
   */
  @Override
  public void addElement(Object aElement, int aEventMode) {
    ILcdBounded volatileBounded = (ILcdBounded) aElement;
    // The element is stored in its tile and in fVector before the event fires, so listeners see it
    // in the model. A non-ILcdBounded element throws ClassCastException.
    getTile(volatileBounded).addElement(volatileBounded);
    fVector.addElement(aElement);
    super.elementAdded(aElement, aEventMode);
  }

  /**
   * Returns <code>true</code> if the given object is an ILcdBounded
   * and accepted by the removeElementFilter.
   *
   * @param aObject the object to check.
   * @return <code>true</code> if the given object is an ILcdBounded
   *         and accepted by the removeElementFilter; <code>false</code>
   *         otherwise.
   */
  @Override
  public boolean canRemoveElement(Object aObject) {
    //check if it is of the right data type
    return ( ( aObject instanceof ILcdBounded ) &&
             ( this.removeElementFilter == null ||
               this.removeElementFilter.accept(aObject) ) );
  }

  /**
   * Removes the given ILcdBounded object from the this model.
   */
  @Override
  public void removeElement(Object aElement, int aEventMode) {
    ILcdBounded volatileBounded = (ILcdBounded) aElement;
    // The tile is looked up from the element's current bounds. If the bounds changed without
    // elementChanged being called, a different collection may be searched. The event fires only if
    // fVector actually held the element.
    getTile(volatileBounded).removeElement(volatileBounded);
    if (fVector.removeElement(aElement)) {
      super.elementRemoved(aElement, aEventMode);
    }
  }

  /**
   * Removes all elements from this model.
   */
  @Override
  public void removeAllElements(int aEventMode) {
    // An empty model fires no event.
    if (size() > 0) {
      for (int i = 0; i<tileRows; i++) {
        for (int j = 0; j<tileColumns; j++) {
          if (tiles[i][j] != null)
            tiles[i][j].removeAllElements();
        }
      }
      fallbackTile.removeAllElements();

      fVector.removeAllElements();

      super.allElementsRemoved(aEventMode);
    }
  }

  /**
   * If the bounds of the objects are modified, they must be
   * refiltered in the internal tiles.
   * @throws java.lang.IllegalArgumentException if an object is not an ILcdBounded
   */
  @Override
  public void elementsChanged(Vector aObjects, int aFireEventMode) {
    // Each element is moved to the collection its current bounds map to, as in elementChanged.
    // Elements found in no collection are skipped.
    Enumeration enumeration = aObjects.elements();
    while (enumeration.hasMoreElements()) {
      Object element = enumeration.nextElement();
      try {
        moveToTile((ILcdBounded) element);
      } catch (ClassCastException ex) {
        throw new IllegalArgumentException("Cannot change[" + element + "]: not ILcdBounded.", ex);
      }
    }
    super.elementsChanged(aObjects, aFireEventMode);
  }

  /**
   * If the bounds of an object are modified, it must be
   * moved to the tile that now contains it.
   * @throws java.lang.IllegalArgumentException if the object is not an ILcdBounded
   */
  @Override
  public void elementChanged(Object aElement, int aFireEventMode) {
    try {
      // Elements found in no tile are ignored, and no event fires for them.
      if (moveToTile((ILcdBounded) aElement)) {
        super.elementChanged(aElement,aFireEventMode);
      }
    } catch (ClassCastException ex) {
      throw new IllegalArgumentException("Cannot change[" + aElement + "]: not ILcdBounded.", ex);
    }
  }

  /**
   * Moves the given bounded from the tile that holds it to the tile its current bounds map to. It
   * is always removed and added again, even when the old and new tiles are the same.
   * @return false, changing nothing, if no tile holds the bounded
   */
  private boolean moveToTile(ILcdBounded aBounded) {
    BoundedElementCollection old_tile = findTile(aBounded);
    if (old_tile == null) {
      return false;
    }
    old_tile.removeElement(aBounded);
    getTile(aBounded).addElement(aBounded);
    return true;
  }

  /**
   * Finds the tile where the given bounded is stored.
   * Elements are compared using equals.
   * @param aBounded the object to find
   * @return the tile where the given bounded is stored, 
   * null if the bounded is not stored in any tile.
   */
  private BoundedElementCollection findTile(ILcdBounded aBounded) {
    // The tile that the current bounds map to is searched first as the cheap common case. After
    // that, every grid cell is scanned linearly, followed by the fallback collection.
    BoundedElementCollection tile = getTile(aBounded);
    if (holds(tile, aBounded)) {
      return tile;
    }
    for (int i=0; i<tiles.length; i++)
      for (int j=0; j<tiles[i].length; j++) {
        if (tiles[i][j] != null && tiles[i][j] != tile && holds(tiles[i][j], aBounded)){
          return tiles[i][j];
        }
      }

    if (fallbackTile != tile && holds(fallbackTile, aBounded)) {
      return fallbackTile;
    }

    return null;
  }

  private static boolean holds(BoundedElementCollection aTile, ILcdBounded aBounded) {
    Enumeration elements = aTile.elements();
    while (elements.hasMoreElements()) {
      if (elements.nextElement().equals(aBounded)) {
        return true;
      }
    }
    return false;
  }


  // Implementations for ILcdModel.

  /**
   * Returns the number of ILcdBounded objects in this model.
   * @return the number of ILcdBounded objects in this model.
   */
  @Override
  public int size() {
    // fVector keeps insertion order and backs size, enumeration and index access. The tiles serve
    // only as the spatial index.
    return fVector.size();
  }
  /**
   * Returns the elements of this model as an Enumeration object.
   */
  @Override
  public Enumeration elements() {
    return fVector.elements();
  }
  /**
   * Returns the Object at a given index.
   * @param aIndex The index of the Object.
   */
  @Override
  public Object elementAt(int aIndex) {
    return fVector.elementAt(aIndex);
  }

  /**
   * Returns the index of the element aObject in this model.
   */
  @Override
  public int indexOf(Object aObject) {
    return fVector.indexOf(aObject);
  }

  /**
   * Returns true if this collection contains aObject and false if not.
   * @param aObject the object to find
   * @return <code>true</code> if this collection contains aObject
   * otherwise <code>false</code>.
   */
  public boolean contains(Object aObject) {
    return fVector.contains(aObject);
  }

  /**
   * Returns the bounds of the model.
   * @return the bounds of the model.
   */
  @Override
  public ILcdBounds getBounds() {
    return this.fBounds;
  }
}
