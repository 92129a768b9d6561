/*
 * Lays a grid of tiles over a fixed model rectangle and answers spatial queries by visiting only
 * the tiles whose cells overlap the query bounds. The model bounds and the tile provider are set
 * separately and both must be set before the model yields anything. The query splits the bounds
 * into equal cells from the grid's row and column counts, tests each cell against the query, and
 * hands the query on to that cell's tile, summing the counts the tiles return.
 */
package com.luciad.model;

import com.luciad.internal.util.async.guard.LockDebugSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.NullEnumeration;

import java.util.Enumeration;

@Deprecated
public class GridModel extends AbstractModel implements Bounds2DIndexedModel {

  public GridModel() {
  }

  /**
   * Package-visible and unchecked: while either this or grid is null, elements() is empty and the
   * bounds query returns 0.
   */
  ILcdBounds bounds;
  TileProvider grid;

  public void setModelBounds(ILcdBounds aBounds) {
    bounds = aBounds;
  }

  public void setGrid(TileProvider aGrid) {
    grid = aGrid;
  }

  public TileProvider getGrid() {
    return grid;
  }

  @Override
  public Enumeration elements() {
    // Checking both fields first keeps GridElementEnumeration from being built over an incomplete
    // grid.
    if (grid == null || bounds == null) {
      return NullEnumeration.getInstance();
    } else {
      return new GridElementEnumeration(this);
    }
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aAbortIfFalse, ILcdFunction aFunction, double aInsideBufferWidth, double aInsideBufferHeight) {
    // Uses no minimum world size and skips invisible objects.
    return applyOnInteract2DBounds(aBounds, aAbortIfFalse, aFunction, aInsideBufferWidth, aInsideBufferHeight, 0.0, 0.0, false);

  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aAbortIfFalse, ILcdFunction aFunction,
      double aInsideBufferWidth, double aInsideBufferHeight, double aMinWorldWidth, double aMinWorldHeight, boolean aApplyOnInvisible) {
    if (aBounds == null)
      throw new NullPointerException("Bounds are null.");
    if (aFunction == null)
      throw new NullPointerException("Function is null.");
    // The null checks on the arguments run before this check, so a null argument throws even on an
    // unset grid.
    if (grid == null || bounds == null) {
      return 0;
    }
    // One editable copy is reused as the rectangle of every cell, so no new bounds are allocated
    // inside the loops.
    ILcd2DEditableBounds lBufferBounds = bounds.cloneAs2DEditableBounds();
    LockDebugSupport.checkRead(this);
    int lCount = 0;
    // Cells are equal slices of the model bounds, for example a width of 100 over 4 columns gives
    // cells 25 wide.
    double lCellWidth = bounds.getWidth() / grid.getColumnCount();
    double lCellHeight = bounds.getHeight() / grid.getRowCount();
    // The grid as a whole is visited if either of its dimensions reaches the minimum, or if
    // invisible objects are requested.
    if (bounds.getWidth() >= aMinWorldWidth ||
        bounds.getHeight() >= aMinWorldHeight ||
        aApplyOnInvisible) {
      if (bounds.interacts2D(aBounds)) {
        // Cells are visited only when a cell's width or height reaches the minimum;
        // aApplyOnInvisible is not consulted here.
        if (lCellWidth >= aMinWorldWidth || lCellHeight >= aMinWorldHeight) {
          for (int j = 0; j < grid.getRowCount(); j++) {
            for (int i = 0; i < grid.getColumnCount(); i++) {
              // Moving back to the model origin before translating keeps offsets from piling up
              // across iterations; cell column 2, row 1 with 25-by-10 cells starts at origin plus
              // (50, 10).
              lBufferBounds.move2D(bounds.getLocation());
              lBufferBounds.translate2D(i * lCellWidth, j * lCellHeight);
              lBufferBounds.setWidth(lCellWidth);
              lBufferBounds.setHeight(lCellHeight);
              if (aBounds.interacts2D(lBufferBounds)) {
                BoundsInteractable lTile = getCell(j, i);
                if (lTile != null) {
                  lCount += lTile.applyOnInteract2DBounds(aBounds,
                      aAbortIfFalse,
                      aFunction,
                      aInsideBufferWidth,
                      aInsideBufferHeight,
                      aMinWorldWidth,
                      aMinWorldHeight,
                      aApplyOnInvisible);

                }
              }
            }
          }
        }
      }
    }
    return lCount;
  }

  /**
   * Called as getCell(row, column), so i is the row and j the column passed to the provider.
   */
  private BoundsInteractable getCell(int i, int j) {
    return grid.getTile(i, j);
  }

  @Override
  public ILcdBounds getBounds() {
    LockDebugSupport.checkRead(this);
    return bounds;
  }
}
