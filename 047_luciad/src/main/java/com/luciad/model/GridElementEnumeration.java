package com.luciad.model;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class GridElementEnumeration implements Enumeration {
  private int row;
  private int column;
  private Enumeration cellElements;

  final GridModel owner;

  public GridElementEnumeration(GridModel aModel) {
    owner = aModel;
    // Starting at -1 makes the first advance land on row 0, column 0.
    row = -1;
    column = 0;
    cellElements = null;
    advance();
  }

  @Override
  public boolean hasMoreElements() {
    // May step to later cells, so even this query can move the enumeration forward.
    return cellElements != null && (cellElements.hasMoreElements() || (advance()));
  }

  @Override
  public Object nextElement() {
    if (hasMoreElements()) {
      return cellElements.nextElement();
    } else {
      throw new NoSuchElementException("No more elements in this Enumeration");
    }
  }

  /**
   * Walks all rows of a column before moving to the next column. Each cell is collected in full,
   * with no size limit and invisible elements included. Empty cells are skipped, and the method
   * returns false once all columns are used.
   */
  private boolean advance() {
    do {
      row++;
      if (row >= owner.grid.getRowCount()) {
        row = 0;
        column++;
      }
      if (column >= owner.grid.getColumnCount()) {
        cellElements = null;
        return false;
      }
      ElementCollector lCollector = new ElementCollector(this);
      owner.grid.getTile(row, column).applyOnInteract2DBounds(owner.bounds, false, lCollector, 0.0, 0.0, 0.0, 0.0, true);
      cellElements = lCollector.getCollected();

    } while (!cellElements.hasMoreElements());
    return cellElements.hasMoreElements();

  }
}
