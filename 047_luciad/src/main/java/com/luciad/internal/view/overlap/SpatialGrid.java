/*
 * Buckets placements into square cells covering the view, so that overlap checks look only at
 * placements sharing a cell with the queried one. Each placement is registered in every cell its
 * integer bounds touch, in a primary list for objects or a secondary list for shapes. The find
 * methods scan those cells, first comparing bounds and then asking the owning cache for the exact
 * test. Every method reads p.bounds, so it must be set before a call and stay unchanged between
 * adding and removing a placement.
 */
package com.luciad.internal.view.overlap;

import com.luciad.util.ILcdCloneable;

import java.awt.Rectangle;
import java.util.List;

class SpatialGrid implements ILcdCloneable {

  /**
   * Indexed [column][row]; column c spans x from c * cellSize up to (c + 1) * cellSize.
   */
  private GridCell[][] cells;
  final int width;
  final int height;
  private int cellSize;
  private int columns;
  private int rows;

  public SpatialGrid copy() {
    try {
      SpatialGrid clone = (SpatialGrid) super.clone();
      // Cells are rebuilt with copied lists, but the Placement objects in them are shared with
      // this grid.
      clone.cells = new GridCell[clone.columns][clone.rows];
      for (int c = 0; c < clone.columns; c++) {
        for (int r = 0; r < clone.rows; r++) {
          clone.cells[c][r] = cells[c][r].copy();
        }
      }
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning not supported for this object : " + this);
    }
  }

  public SpatialGrid(int w, int h, int cellSize) {
    // Clamped to at least 1 so that even an empty view gets one cell.
    this.width = Math.max(1, w);
    this.height = Math.max(1, h);
    this.cellSize = cellSize;
    this.columns = width / cellSize; //integer arithmetic
    this.rows = height / cellSize; //integer arithmetic
    // Rounds the count up: a width of 120 with cellSize 50 gives 2 full columns plus one for the
    // last 20 pixels.
    if (width % cellSize > 0) {
      columns++; //if width % cellSize > 0 there are some extra pixels to cover
    }
    if (height % cellSize > 0) {
      rows++; //if height % cellSize > 0 there are some extra pixels to cover
    }
    cells = new GridCell[columns][rows];
    for (int c = 0; c < columns; c++) {
      for (int r = 0; r < rows; r++) {
        cells[c][r] = new GridCell();
      }
    }
  }

  /**
   * Empties every cell but keeps the cell objects and their lists, for reuse at the same
   * dimensions.
   */
  public void reset() {
    for (GridCell[] column : cells) {
      for (GridCell cell : column) {
        cell.reset();
      }
    }
  }

  public void addPrimary(Placement p) {
    int col0 = p.bounds.x / cellSize;
    int row0 = p.bounds.y / cellSize;
    // The right edge x + width is used as is, so a rectangle ending exactly on a cell border is
    // also put in the next cell; e.g. x = 0 and width = 50 give columns 0 and 1.
    int col1 = (p.bounds.x + p.bounds.width) / cellSize;
    int row1 = (p.bounds.y + p.bounds.height) / cellSize;

    // Clamping keeps the range inside the grid. Integer division truncates toward zero, so x = -30
    // gives 0 and x = -80 gives -1, and both clamp to 0. A rectangle lying wholly past the right
    // or bottom edge ends with col0 above col1 and touches no cell.
    col0 = col0 < 0 ? 0 : col0;
    row0 = row0 < 0 ? 0 : row0;
    col1 = col1 >= columns ? columns - 1 : col1;
    row1 = row1 >= rows ? rows - 1 : row1;

    for (int col = col0; col <= col1; col++) {
      for (int row = row0; row <= row1; row++) {
        cells[col][row].addPrimary(p);
      }
    }
  }

  public void addSecondary(Placement p) {
    int col0 = p.bounds.x / cellSize;
    int row0 = p.bounds.y / cellSize;
    int col1 = (p.bounds.x + p.bounds.width) / cellSize;
    int row1 = (p.bounds.y + p.bounds.height) / cellSize;
    col0 = col0 < 0 ? 0 : col0;
    row0 = row0 < 0 ? 0 : row0;
    col1 = col1 >= columns ? columns - 1 : col1;
    row1 = row1 >= rows ? rows - 1 : row1;

    for (int col = col0; col <= col1; col++) {
      for (int row = row0; row <= row1; row++) {
        cells[col][row].addSecondary(p);
      }
    }
  }

  public void removePrimary(Placement p) {
    int col0 = p.bounds.x / cellSize;
    int row0 = p.bounds.y / cellSize;
    int col1 = (p.bounds.x + p.bounds.width) / cellSize;
    int row1 = (p.bounds.y + p.bounds.height) / cellSize;
    col0 = col0 < 0 ? 0 : col0;
    row0 = row0 < 0 ? 0 : row0;
    col1 = col1 >= columns ? columns - 1 : col1;
    row1 = row1 >= rows ? rows - 1 : row1;

    for (int col = col0; col <= col1; col++) {
      for (int row = row0; row <= row1; row++) {
        cells[col][row].removePrimary(p);
      }
    }
  }

  public void removeSecondary(Placement p) {
    int col0 = p.bounds.x / cellSize;
    int row0 = p.bounds.y / cellSize;
    int col1 = (p.bounds.x + p.bounds.width) / cellSize;
    int row1 = (p.bounds.y + p.bounds.height) / cellSize;

    col0 = col0 < 0 ? 0 : col0;
    row0 = row0 < 0 ? 0 : row0;
    col1 = col1 >= columns ? columns - 1 : col1;
    row1 = row1 >= rows ? rows - 1 : row1;

    for (int col = col0; col <= col1; col++) {
      for (int row = row0; row <= row1; row++) {
        cells[col][row].removeSecondary(p);
      }
    }
  }

  public boolean findPrimaryOverlap(Placement p, AbstractPlacementCache overlapCache) {
    int col0 = p.bounds.x / cellSize;
    int row0 = p.bounds.y / cellSize;
    int col1 = (p.bounds.x + p.bounds.width) / cellSize;
    int row1 = (p.bounds.y + p.bounds.height) / cellSize;
    col0 = col0 < 0 ? 0 : col0;
    row0 = row0 < 0 ? 0 : row0;
    col1 = col1 >= columns ? columns - 1 : col1;
    row1 = row1 >= rows ? rows - 1 : row1;

    // A candidate sharing several cells with p is tested once for each of those cells.
    for (int col = col0; col <= col1; col++) {
      for (int row = row0; row <= row1; row++) {
        List<Placement> pe = cells[col][row].getPrimaryItems();

        for (int i = 0; i < pe.size(); i++) {
          Placement e = pe.get(i);
          // The cheap rectangle test rules out most candidates before the cache's exact overlaps
          // check, which may build polygons for rotated placements; the search stops at the first
          // hit.
          boolean overlap = intersects(e.bounds, p.bounds)
              && overlapCache.overlaps(p, e);
          if (overlap) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public boolean findSecondaryOverlap(Placement p, AbstractPlacementCache overlapCache) {
    int col0 = p.bounds.x / cellSize;
    int row0 = p.bounds.y / cellSize;
    int col1 = (p.bounds.x + p.bounds.width) / cellSize;
    int row1 = (p.bounds.y + p.bounds.height) / cellSize;
    col0 = col0 < 0 ? 0 : col0;
    row0 = row0 < 0 ? 0 : row0;
    col1 = col1 >= columns ? columns - 1 : col1;
    row1 = row1 >= rows ? rows - 1 : row1;

    for (int col = col0; col <= col1; col++) {
      for (int row = row0; row <= row1; row++) {
        List<Placement> pe = cells[col][row].getSecondaryItems();
        for (int i = 0; i < pe.size(); i++) {
          Placement e = pe.get(i);
          boolean overlap = intersects(e.bounds, p.bounds)
              && overlapCache.overlaps(p, e);
          if (overlap) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private boolean intersects(Rectangle r, Rectangle p) {
    return r.intersects(p);
  }

  @Override
  public Object clone() {
    return copy();
  }
}
