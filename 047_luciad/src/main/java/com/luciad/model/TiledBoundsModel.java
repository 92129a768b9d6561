package com.luciad.model;

import com.luciad.internal.dataobjects.ShapeLikeUtil;
import com.luciad.internal.model.BoundedElementCollection2;
import com.luciad.internal.util.async.guard.LockDebugSupport;
import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A bounds indexed model that spreads its elements over a regular grid of tile models. Elements that
 * do not fit inside a single tile are kept in a separate model.
 */
@Deprecated
public class TiledBoundsModel extends AbstractModel implements Bounds2DIndexedModel, ModifiableModel {

  // Fields declaration

  private ILcdBounds                   fBounds;
  private Vector                   fVector;
  private BoundedElementCollection2[][]   tileModels;
  private ILcd2DEditableBounds[][]         tileBounds;
  private ILcd2DEditableBounds               tiledBounds;
  private BoundedElementCollection2             outsideModel;

  /**
   * Bounds with the size of a single tile.
   */
  private ILcd2DEditableBounds               tileTemplate;

  /** The number of columns in the tileModels[][] array */
  private int                   columnCount = 0;
  /** The number of rows in the tileModels[][] array */
  private int                   rowCount = 0;

  private ILcdFilter               fAddElementFilter;
  private ILcdFilter               fRemoveElementFilter;

  /**
   * Read once when the class loads. A SecurityException leaves it false. Only models built after a
   * change to this flag are affected.
   */
  private static boolean sSynchronized;

  static {
    sSynchronized = false;
    try {
      sSynchronized = (System.getProperty("com.luciad.model.TLcd2DRegularTiledBoundsIndexedModel.synchronized") != null);
    } catch (SecurityException e) {}
  }

  /**
   * By default, unsynchronized tile models are used, unless the system property
   * {@code com.luciad.model.TLcd2DRegularTiledBoundsIndexedModel.synchronized} is set.
   * When set to true, the models created afterwards by either constructor are wrapped
   * in a {@link SynchronizedBoundsIndex}.
   */
  public static void setSynchronized(boolean aSynchronized) {
    sSynchronized = aSynchronized;
  }

  public static boolean isSynchronized() {
    return sSynchronized;
  }

  /**
   * At least one tile must have exactly the template's width and height; otherwise tiledBounds
   * stays null and the row and column counts fail. Tiles of any other size are ignored in both
   * passes.
   */
  public TiledBoundsModel(ILcdBounds aBounds, ILcdBounded[] aTiles, ILcdBounds aTemplate) {
    // Only tiles with the size of the template are used; their union forms the tiled area.
    this.tileTemplate = aTemplate.cloneAs2DEditableBounds();

    for (int i = 0; i < aTiles.length; i++) {
      ILcdBounded tileData = (ILcdBounded) aTiles[i];

      // Check if the template is the same size as we assumed it to be
      if (tileData.getBounds().getHeight() == tileTemplate.getHeight() &&
          tileData.getBounds().getWidth() == tileTemplate.getWidth()) {
        // Global bounds, union all the tiles together
        if (tiledBounds == null) {
          this.tiledBounds = tileData.getBounds().cloneAs2DEditableBounds();
        } else {
          this.tiledBounds.setTo2DUnion(tileData.getBounds());
        }
      }
    }
    // tiledBounds build up, use it to know how many rows and columns of tileModels we have
    columnCount = (int) Math.round(tiledBounds.getWidth() / aTemplate.getWidth());
    rowCount = (int) Math.round(tiledBounds.getHeight() / aTemplate.getHeight());

    this.tileModels = new BoundedElementCollection2[rowCount][columnCount];
    this.tileBounds = new ILcd2DEditableBounds[rowCount][columnCount];

    fVector = new Vector();
    fBounds = aBounds;
    outsideModel = createCollection(fBounds);
    setModelDescriptor(new DisplayNames());
    // Grid cells that no tile covers keep null entries. Elements placed there go to outsideModel
    // through tileModelFor.
    for (int i = 0; i < aTiles.length; i++) {
      ILcdBounds bounds = (ILcdBounds) aTiles[i].getBounds();
      // Check if the template is the same size as we assumed it to be
      if (bounds.getHeight() == aTemplate.getHeight() &&
          bounds.getWidth() == aTemplate.getWidth()) {

        int column = columnIndexOf(bounds.getBounds().getLocation().getX());
        int row = rowIndexOf(bounds.getBounds().getLocation().getY());
        // Skip tiles for which no valid grid position was found
        if (!(column < 0 || row < 0)) {
          ILcd2DEditableBounds bounds2D = bounds.cloneAs2DEditableBounds();
          // A later tile at the same grid cell replaces an earlier one.
          this.tileBounds[row][column] = bounds2D;
          this.tileModels[row][column] = createCollection(bounds2D);
        }
      }
    }
  }

  /**
   * Splits the extent into an even grid. For example, an extent at (0,0) of 200 by 100 with 4
   * columns and 2 rows gives 50 by 50 tiles, and cell [1][2] starts at (100,50).
   */
  public TiledBoundsModel(ILcdBounds aBounds, ILcdBounds aTileExtend, int nbColumn, int nbRow) {
    this.fBounds = aBounds;
    this.tiledBounds = aTileExtend.cloneAs2DEditableBounds();
    this.columnCount = nbColumn;
    this.rowCount = nbRow;

    this.tileModels = new BoundedElementCollection2[rowCount][columnCount];
    this.tileBounds = new ILcd2DEditableBounds[rowCount][columnCount];

    fVector = new Vector();
    outsideModel = createCollection(fBounds);
    setModelDescriptor(new DisplayNames());
    double tileX = (aTileExtend.getWidth() / (double) columnCount);
    double tileY = (aTileExtend.getHeight() / (double) rowCount);
    tileTemplate = aTileExtend.cloneAs2DEditableBounds();
    tileTemplate.setWidth(tileX);
    tileTemplate.setHeight(tileY);
    for (int i = 0; i < rowCount; i++) {
      for (int j = 0; j < columnCount; j++) {
        // The template is reused for every cell, so it is moved back to the extent origin before
        // each offset and cloned before storing.
        tileTemplate.move2D(aTileExtend.getLocation());
        tileTemplate.translate2D(j * tileX, i * tileY);
        tileBounds[i][j] = tileTemplate.cloneAs2DEditableBounds();
        tileModels[i][j] = createCollection(tileBounds[i][j]);
      }
    }
  }

  private static BoundedElementCollection2 createCollection(ILcdBounds aBounds) {
    BoundedElementCollection2 collection = new BoundedElementModel(aBounds);
    return sSynchronized ? new SynchronizedBoundsIndex(collection) : collection;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aElement, boolean aStopWhenAccepted, ILcdFunction aFunction, double aDistance1, double aDistance2) {
    return applyOnInteract2DBounds(aElement, aStopWhenAccepted, aFunction, aDistance1, aDistance2, 0, 0, false);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aElement, boolean aStopWhenAccepted, ILcdFunction aFunction, double aDistance1, double aDistance2, double aMaxCost, double aSearchCost, boolean accountForVisibleElevation) {
    if (aElement == null) {
      throw new NullPointerException("Bounds are null.");
    }
    if (aFunction == null) {
      throw new NullPointerException("Function is null.");
    }

    LockDebugSupport.checkRead(this);

    if (!fBounds.interacts2D(aElement)) {
      return 0;
    }

    // The query is clipped to the model bounds. Tiles and outsideModel receive the clipped bounds,
    // not aElement.
    ILcd2DEditableBounds bounds = fBounds.cloneAs2DEditableBounds();
    bounds.setTo2DIntersection(aElement);
    // The 0.0001 nudges keep an edge lying on a tile border from selecting the neighbour. With
    // 10-wide tiles from x=0, a span from 10 to 20 maps to column 1 only; without the nudge its
    // right edge would map to column 2.
    int startX = columnIndexOf(bounds.getLocation().getX() + 0.0001);
    int stopX = columnIndexOf(bounds.getLocation().getX() + bounds.getWidth() - 0.0001);
    int startY = rowIndexOf(bounds.getLocation().getY() + 0.0001);
    int stopY = rowIndexOf(bounds.getLocation().getY() + bounds.getHeight() - 0.0001);

    int count = 0;
    boolean go = tiledBounds.interacts2D(bounds);
    if (go) {
      // Order the index ranges so the loops run from low to high
      if (stopY > startY) {
        int temp = stopY;
        stopY = startY;
        startY = temp;
      }
      if (startX > stopX) {
        int temp = startX;
        startX = stopX;
        stopX = temp;
      }
      for (int i = stopY; i <= startY; i++) {
        for (int j = startX; j <= stopX; j++) {
          BoundedElementCollection2 tModel = this.tileModels[i][j];
          if (tModel != null && tModel.getBounds() != null) {
            count += tModel.applyOnInteract2DBounds(bounds, aStopWhenAccepted, aFunction, aDistance1, aDistance2, aMaxCost, aSearchCost, accountForVisibleElevation);
          }
        }
      }
    }
    // Always check the outside model
    count += outsideModel.applyOnInteract2DBounds(bounds, true, aFunction, aDistance1, aDistance2, aMaxCost, aSearchCost, accountForVisibleElevation);
    return count;
  }

  /**
   * An element goes to a tile only if the tile at its lower-left corner fully contains it.
   * Elements crossing a tile border, or lying outside the tiled area, go to outsideModel.
   */
  private BoundedElementCollection2 tileModelFor(Object aObject) {
    ILcdBounds bData = AbstractBounds.fromDomainObject(aObject);
    if (!tiledBounds.contains2D(bData)) {
      return outsideModel;
    }

    int column = columnIndexOf(bData.getLocation().getX());
    int row = rowIndexOf(bData.getLocation().getY());
    if (row >= 0 && column >= 0) {
      if (tileModels[row][column] != null && tileBounds[row][column].contains2D(bData)) {
        return tileModels[row][column];
      }
    }
    return outsideModel;
  }

  /**
   * Always returns a value in 0..rowCount-1. For example, with the origin at y=0, a height of 100
   * and 25-high tiles, y=60 gives row 2, y=-5 gives 0, and y=100 is clamped from 4 to 3.
   */
  private int rowIndexOf(double aLocationY) {
    double rowPart = aLocationY - tiledBounds.getLocation().getY();
    if (rowPart < 0) {
      return 0;
    } else if (rowPart > tiledBounds.getHeight()) {
      return rowCount - 1;
    } else {
      int row = (int) (rowPart / tileTemplate.getHeight());
      if (row < 0) {
        return 0;
      }
      if (row >= rowCount) {
        return rowCount - 1;
      }
      return row;
    }
  }

  /**
   * Same clamping as rowIndexOf, along the X axis, within 0..columnCount-1.
   */
  private int columnIndexOf(double aLocationX) {
    double columnPart = aLocationX - tiledBounds.getLocation().getX();
    if (columnPart < 0) {
      return 0;
    } else if (columnPart > tiledBounds.getWidth()) {
      return columnCount - 1;
    } else {
      int column = (int) (columnPart / tileTemplate.getWidth());
      if (column < 0) {
        return 0;
      }
      if (column >= columnCount) {
        return columnCount - 1;
      }
      return column;
    }
  }

  /**
   * Sets a filter that is used to determine whether a given element can be added to this model. If
   * {@code null}, all elements are accepted.
   *
   * @param aAddElementFilter an addition acceptance filter
   * @see #canAddElement(Object)
   */
  public void setAddElementFilter(ILcdFilter aAddElementFilter) {
    fAddElementFilter = aAddElementFilter;
  }

  /**
   * Returns the filter that is used to determine whether a given element can be added to this
   * model.
   *
   * @return the currently set addition acceptance filter.
   */
  public ILcdFilter getAddElementFilter() {
    return fAddElementFilter;
  }

  /**
   * Sets a filter that is used to determine whether a given element can be removed from this
   * model. If {@code null}, all elements are accepted.
   *
   * @param aRemoveElementFilter a removal acceptance filter
   * @see #canRemoveElement(Object)
   */
  public void setRemoveElementFilter(ILcdFilter aRemoveElementFilter) {
    fRemoveElementFilter = aRemoveElementFilter;
  }

  /**
   * Returns the filter that is used to determine whether a given element can be removed from this
   * model.
   *
   * @return the currently set removal acceptance filter.
   */
  public ILcdFilter getRemoveElementFilter() {
    return fRemoveElementFilter;
  }

  /**
   * Checks whether this model can add the given element.
   *
   * @param aElementToAdd the element to be added
   * @return {@code true} iff {@code aElementToAdd} is shape-like and
   * is accepted by this model's {@link #getAddElementFilter()}.
   */
  @Override
  public boolean canAddElement(Object aElementToAdd) {
    return ShapeLikeUtil.isShapeLike(aElementToAdd) &&
           (fAddElementFilter == null || fAddElementFilter.accept(aElementToAdd));
  }

  @Override
  public void addElement(Object aElementToAdd, int aEventMode) {
    Object object = aElementToAdd;
    BoundedElementCollection2 tModel = tileModelFor(object);
    tModel.addElement(object);
    // fVector keeps insertion order and backs size, elements, elementAt and indexOf. The tile
    // models serve only as the spatial index.
    fVector.addElement(aElementToAdd);
    super.elementAdded(aElementToAdd, aEventMode);
  }

  /**
   * Checks whether this model can remove the given element.
   *
   * @param aElementToRemove the element to be removed
   * @return {@code true} iff {@code aElementToRemove} is shape-like and
   * is accepted by this model's {@link #getRemoveElementFilter()}.
   */
  @Override
  public boolean canRemoveElement(Object aElementToRemove) {
    return ShapeLikeUtil.isShapeLike(aElementToRemove) &&
           (fRemoveElementFilter == null || fRemoveElementFilter.accept(aElementToRemove));
  }

  @Override
  public void removeElement(Object aElementToRemove, int aEventMode) {
    ILcdBounds bData = AbstractBounds.fromDomainObject(aElementToRemove);
    BoundedElementCollection2 tModel = tileModelFor(bData);
    tModel.removeElement(aElementToRemove);
    // The removal event fires only if the element was actually in fVector.
    if (fVector.removeElement(aElementToRemove)) {
      super.elementRemoved(aElementToRemove, aEventMode);
    }
  }

  @Override
  public void removeAllElements(int aEventMode) {
    // An empty model is left untouched and fires no event.
    if (this.size() > 0) {
      for (int i = 0; i < rowCount; i++) {
        for (int j = 0; j < columnCount; j++) {
          if (tileModels[i][j] != null) {
            tileModels[i][j].removeAllElements();
          }
        }
      }
      outsideModel.removeAllElements();
      fVector.removeAllElements();
      super.allElementsRemoved(aEventMode);
    }
  }

  @Override
  public void elementsChanged(java.util.Vector aElements, int aEventMode) {
    Enumeration enumeration = aElements.elements();
    while (enumeration.hasMoreElements()) {
      Object element = enumeration.nextElement();
      try {
        moveToCurrentModel(element);
      } catch (ClassCastException e) {
        throw new IllegalArgumentException("Cannot change[" + element + "]: not ILcdBounded.", e);
      }
    }
    super.elementsChanged(aElements, aEventMode);
  }

  @Override
  public void elementChanged(Object aElement, int aEventMode) {
    try {
      // An element found in no model is not re-added, and no event fires.
      if (moveToCurrentModel(aElement)) {
        super.elementChanged(aElement, aEventMode);
      }
    } catch (ClassCastException e) {
      throw new IllegalArgumentException("Cannot change[" + aElement + "]: not ILcdBounded.", e);
    }
  }

  /**
   * Moves an element from the model that holds it to the model its current bounds map to.
   *
   * @return false, and nothing is changed, if no model holds the element
   */
  private boolean moveToCurrentModel(Object aElement) {
    // This must run before the element is re-added, because it locates the model that still
    // holds the element under its old placement.
    BoundedElementCollection2 oldModel = findTileContaining(aElement);
    if (oldModel == null) {
      return false;
    }
    oldModel.removeElement(aElement);
    tileModelFor(aElement).addElement(aElement);
    return true;
  }

  /**
   * Finds the model which contains a given shape. If the shape isn't in any of the tile models,
   * then null is returned
   *
   * @param aShape the shape to look for
   * @return the tile model which contains the shape. null if the shape is not in any of the tiles
   */
  private BoundedElementCollection2 findTileContaining(Object aShape) {
    // Matching uses equals and scans linearly, over the tile models and then outsideModel.
    BoundedElementCollection2 model = tileModelFor(aShape);
    // First look in the model the shape currently maps to
    if (holds(model, aShape)) {
      return model;
    }

    // Not in the model provided by tileModelFor, scan all other tile models
    for (int i = 0; i < tileModels.length; i++) {
      for (int j = 0; j < tileModels[i].length; j++) {
        if (tileModels[i][j] != null && tileModels[i][j] != model && holds(tileModels[i][j], aShape)) {
          return tileModels[i][j];
        }
      }
    }
    if (outsideModel != model && holds(outsideModel, aShape)) {
      return outsideModel;
    }
    return null;
  }

  private static boolean holds(BoundedElementCollection2 aModel, Object aShape) {
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      if (elements.nextElement().equals(aShape)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int size() {
    LockDebugSupport.checkRead(this);
    return fVector.size();
  }

  @Override
  public Enumeration elements() {
    LockDebugSupport.checkRead(this);
    return fVector.elements();
  }

  @Override
  public Object elementAt(int aIndex) {
    LockDebugSupport.checkRead(this);
    return fVector.elementAt(aIndex);
  }

  @Override
  public int indexOf(Object aElement) {
    LockDebugSupport.checkRead(this);
    return fVector.indexOf(aElement);
  }

  public boolean contains(Object aElement) {
    LockDebugSupport.checkRead(this);
    return fVector.contains(aElement);
  }

  @Override
  public ILcdBounds getBounds() {
    LockDebugSupport.checkRead(this);
    return fBounds;
  }

}
