package com.luciad.internal.geometry2.intersector.snap.subedge;

import com.luciad.util.collections.TLcdIntArrayList;

/**
 * <p>
 *   A set that contains ordered pairs (a,b)
 *   such that a E {0, ..., nrRows - 1} and
 *   b E {0, ..., nrColumns - 1}.
 * </p>
 * <p>
 *  In other words, it contains links between the rows and the columns
 *  of an array of size (nbRows, nbColumns).
 * </p>
 *
 */
public class TLinLinkSet {
  private final int rowCount;
  private final int columnCount;
  /**
   * Rows are allocated lazily: an entry stays null until its row gets its first link, so a row
   * without links costs no list.
   */
  private TLcdIntArrayList[] rowLinks;
  
  /**
   * Construct a linkSet with the given number of rows and columns.
   * @param aNbRows the number of rows
   * @param aNbColumns the number of columns
   */
  public TLinLinkSet(int aNbRows, int aNbColumns) {
    rowCount = aNbRows;
    columnCount = aNbColumns;
    rowLinks = new TLcdIntArrayList[rowCount];
  }

  private void checkIndices(int row, int column) {
    if (row < 0 || row >= rowCount) {
      throw new ArrayIndexOutOfBoundsException("Index out of bounds");
    }
    if (column < 0 || column >= columnCount) {
      throw new ArrayIndexOutOfBoundsException("Index out of bounds");
    }
  } 
  
  /**
   * Adds a link
   * @param row the row
   * @param column the column
   * @return true, if a link was actually added.
   */
  public boolean add(int row, int column) {
    checkIndices(row, column);
    
    if (rowLinks[row] == null) {
      rowLinks[row] = new TLcdIntArrayList();
    }
    
    // Duplicates are not filtered here; whether a repeated column is stored again depends on
    // TLcdIntArrayList.add, and the result is passed through unchanged.
    return rowLinks[row].add(column);
  }
  
  /** 
   * Check whether a link exists
   * @param row the row
   * @param column the column
   * @return true if the link between the row and the column exists
   */
  public boolean contains(int row, int column) {
    // Unlike add, no bounds check is done here; a row outside 0..rowCount-1 throws from the array
    // access, and any column in a row without a list returns false.
    if (rowLinks[row] == null) {
      return false;
    }
    
    return rowLinks[row].contains(column);
  }
}
