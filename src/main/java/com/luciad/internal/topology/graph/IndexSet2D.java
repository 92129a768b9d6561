/*
 * Sparse set of (row, col) index pairs over a fixed grid, keeping one int list per row that is
 * created only when that row gets its first pair.
 */
package com.luciad.internal.topology.graph;

import com.luciad.util.collection.IntArrayList;

public class IndexSet2D {
  private final int rows;
  private final int cols;

  private IntArrayList[] sets;

  public IndexSet2D(int rows, int cols) {
    this.rows = rows;
    this.cols = cols;
    this.sets = new IntArrayList[this.rows];
  }

  /**
   * Both indices must lie in 0 up to the size given at construction; addPair fails before storing
   * anything otherwise.
   */
  private void checkBounds(int row, int col) {
    if ((row < 0) || (row >= rows)) {
      throw new ArrayIndexOutOfBoundsException("Index out of bounds");
    }
    if ((col < 0) || (col >= cols)) {
      throw new ArrayIndexOutOfBoundsException("Index out of bounds");
    }
  }

  public boolean addPair(int row, int col) {
    checkBounds(row, col);
    if (sets[row] == null) {
      sets[row] = new IntArrayList();
    }
    // The result is whatever the int list reports for the add.
    return sets[row].add(col);
  }

  /**
   * No bounds check here: a row outside the array throws from the array access, while an unchecked
   * column simply is not found.
   */
  public boolean containsPair(int row, int col) {
    if (sets[row] == null) {
      return false;
    }
    return sets[row].contains(col);
  }
}
