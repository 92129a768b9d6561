/*
 * Holds a 3x3 grid of dimensions indexed by the ordinals of two Location values, plus a dimension
 * per argument. Cells are read from and written to nine-character symbol strings in row-major
 * order. merge raises each cell to the higher of the two dimensions by GeometryType ordinal.
 */
package com.luciad.internal.relate3;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.IntersectionMatrix;
import com.luciad.internal.relate.Location;

public class RelateMatrix implements IntersectionMatrix {
  private GeometryType[][] cells;
  private GeometryType[] argDims = new GeometryType[2];

  public RelateMatrix(GeometryType A, GeometryType B) {
    // Every cell starts as F except cells[2][2], which starts as 2.
    this("FFFFFFFF2", A, B);
  }

  public RelateMatrix(String matrix) {
    this(matrix, GeometryType.FALSE, GeometryType.FALSE);
  }

  public RelateMatrix(String matrix, GeometryType A, GeometryType B) {
    if (matrix.length() != 9) {
      throw new IllegalArgumentException();
    }
    this.cells = new GeometryType[3][3];
    for (int i = 0; i < matrix.length(); i++) {
      // Character i fills row i / 3, column i % 3; for example, i = 4 lands in cells[1][1].
      cells[i / 3][i % 3] = GeometryType.fromSymbol(matrix.charAt(i));
    }
    this.argDims[0] = A;
    this.argDims[1] = B;
  }

  public void set(Location l1, Location l2, GeometryType dimension) {
    cells[l1.ordinal()][l2.ordinal()] = dimension;
  }

  @Override
  public GeometryType getDimension(Location l1, Location l2) {
    return cells[l1.ordinal()][l2.ordinal()];
  }

  public void setIfHigher(Location l1, Location l2, GeometryType dimension) {
    // Relies on GeometryType's declaration order to rank dimensions; an equal or lower value
    // leaves the cell unchanged.
    if ((cells[l1.ordinal()][l2.ordinal()]).ordinal() < dimension.ordinal()) {
      cells[l1.ordinal()][l2.ordinal()] = dimension;
    }
  }

  public void merge(IntersectionMatrix other) {
    for (Location l : Location.values())
      for (Location k : Location.values()) {
        setIfHigher(l, k, other.getDimension(l, k));
      }
  }

  @Override
  public GeometryType getEntry(int argumentIndex) {
    return this.argDims[argumentIndex];
  }

  @Override
  public String toString() {
    // A nine-character placeholder whose characters are all overwritten below.
    StringBuilder sb = new StringBuilder("123456789");
    for (int i = 0; i < 3; i++)
      for (int j = 0; j < 3; j++) {
        sb.setCharAt(3 * i + j, GeometryType.toSymbol(this.cells[i][j]));
      }
    return sb.toString();
  }
}
