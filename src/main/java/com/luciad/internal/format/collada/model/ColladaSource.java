/*
 * Holds one data source: a flat array of numbers read `stride` at a time and labelled with a
 * semantic, plus optional index data with its own stride and offset. Every field has a getter and
 * setter that store or return the reference as is, so a caller that changes a returned array
 * changes this source too.
 */
package com.luciad.internal.format.collada.model;

import com.luciad.internal.format.collada.ColladaConstants.ColladaSemantic;

class ColladaSource {

  private String id;
  private double[] values;
  private int stride;
  private ColladaSemantic semantic;
  /**
   * Stays null, and `indicesStride` and `indexOffset` stay 0, until the setters are called; the
   * constructor does not set them.
   */
  private int[] indices;
  private int indicesStride;
  private int indexOffset;
  /**
   * The constructor always overwrites this initial 0 with `aOffset`.
   */
  private int offset = 0;

  /**
   * Sets every field except the three index fields. `values` is kept by reference, not copied.
   */
  public ColladaSource(String aId, double[] aValues, int aStride, int aOffset, ColladaSemantic aSemantic) {
    id = aId;
    values = aValues;
    stride = aStride;
    semantic = aSemantic;
    offset = aOffset;
  }

  public String getId() {
    return id;
  }

  public void setId(String aId) {
    id = aId;
  }

  public double[] getValues() {
    return values;
  }

  public void setValues(double[] aValues) {
    values = aValues;
  }

  public int getStride() {
    return stride;
  }

  public void setStride(int aStride) {
    stride = aStride;
  }

  public ColladaSemantic getSemantic() {
    return semantic;
  }

  public void setSemantic(ColladaSemantic aSemantic) {
    semantic = aSemantic;
  }

  public int[] getIndices() {
    return indices;
  }

  public void setIndices(int[] aIndices) {
    indices = aIndices;
  }

  public int getIndicesStride() {
    return indicesStride;
  }

  public void setIndicesStride(int aIndicesStride) {
    indicesStride = aIndicesStride;
  }

  public int getIndexOffset() {
    return indexOffset;
  }

  public void setIndexOffset(int aIndexOffset) {
    indexOffset = aIndexOffset;
  }

  public int getOffset() {
    return offset;
  }

  public void setOffset(int aOffset) {
    offset = aOffset;
  }
}
