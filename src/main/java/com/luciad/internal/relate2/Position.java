/*
 * Holds a mutable row and column pair, ordered row-first.
 */
package com.luciad.internal.relate2;

/**
 * Class to store a position (row and column)
 */
public class Position implements Comparable {

  public int fRow;
  public int fColumn;

  public Position(int aRow, int aColumn) {
    fRow = aRow;
    fColumn = aColumn;
  }

  // Equality check
  @Override
  public boolean equals(Object aObj) {
    Position ip = (Position) aObj;

    return (fRow == ip.fRow) && (fColumn == ip.fColumn);
  }

  @Override
  public int compareTo(Object aObj) {
    Position ip = (Position) aObj;

    // Rows decide first and columns only break ties, so (1,5) sorts before (2,0) and (2,3) before
    // (2,4).
    if (fRow < ip.fRow)
      return -1;
    if (fRow > ip.fRow)
      return 1;
    if (fColumn < ip.fColumn)
      return -1;
    if (fColumn > ip.fColumn)
      return 1;

    return 0;
  }
}
