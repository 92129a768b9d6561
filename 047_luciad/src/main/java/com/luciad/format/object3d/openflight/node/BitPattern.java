/*
 * Stores a bit grid as an array of longs with column, row and layer counts, and answers whether a
 * numbered bit is set. It also inherits the optional 16-value matrix from MatrixNode.
 */
package com.luciad.format.object3d.openflight.node;

public class BitPattern extends MatrixNode {
  private int columns;
  private int rows;
  private int layers;

  private long bitmap[];

  public BitPattern(Node2 parent) {
    super(parent);
  }

  public int getColumns() {
    return columns;
  }

  public void setColumns(int columns) {
    this.columns = columns;
  }

  public int getRows() {
    return rows;
  }

  public void setRows(int rows) {
    this.rows = rows;
  }

  public int getLayers() {
    return layers;
  }

  public void setLayers(int layers) {
    this.layers = layers;
  }

  public long[] getBitmap() {
    return bitmap;
  }

  public void setBitmap(long[] bitmap) {
    this.bitmap = bitmap;
  }

  public boolean isBitSet(int bitId) {
    long mask = 1 << bitId % 32;

    // The word index skips columns*rows entries, then adds one word per 32 bits; e.g. columns 2,
    // rows 3, bitId 40 gives 6 + 1 = 7, tested with mask 1 << 8.
    int longOffset = (columns * rows) + (bitId / 32);

    if (longOffset < 0 || longOffset >= bitmap.length) {
      // the data is out of range
      return true;
    }

    long data = bitmap[longOffset];

    if ((data & mask) != 0) {
      return true;
    }

    return false;
  }

  @Override
  public void accept(NodeVisitor visitor) {
    visitor.visit(this);
  }
}
