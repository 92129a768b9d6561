/*
 * Row and column pair with value equality and a matching hash, so equal pairs act as one key in
 * hashed collections.
 */
package com.luciad.internal.topology.graph;

public class IndexPair {
  public int row;
  public int col;

  public IndexPair(int row, int col) {
    this.row = row;
    this.col = col;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof IndexPair) {
      IndexPair pair = (IndexPair) o;
      return (pair.row == this.row)
             && (pair.col == this.col);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For example (2, 5) hashes to 67; (1, 36) hashes the same, and equals keeps them apart.
    return this.row * 31 + this.col;
  }
}
