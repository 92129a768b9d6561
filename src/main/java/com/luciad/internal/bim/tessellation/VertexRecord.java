package com.luciad.internal.bim.tessellation;

import java.util.Arrays;

/**
 * An internal helper class to register an index for every vertex
 * registered in {@link PolygonTessellator#vertexCache}.
 */
public class VertexRecord {
  /**
   * The vertex data array handed to GLU; an index of -1 means no mesh vertex has been assigned
   * yet.
   */
  private final double[] values;
  private int index;

  public VertexRecord(double[] values) {
    this(values, -1);
  }

  private VertexRecord(double[] values, int index) {
    this.values = values;
    this.index = index;
  }

  public double[] getValues() {
    return values;
  }

  /**
   * -1 is the only "unassigned" marker, so setIndex(-1) resets a record.
   */
  public boolean hasIndex() {
    return index != -1;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof VertexRecord) {
      double[] other = ((VertexRecord) obj).getValues();
      // Only take x,y,z into account for equality.
      return values[0] == other[0] &&
          values[1] == other[1] &&
          values[2] == other[2];
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Only take x,y,z into account, matching equals; adding 0.0 maps -0.0 to 0.0.
    return Arrays.hashCode(new double[]{values[0] + 0.0, values[1] + 0.0, values[2] + 0.0});
  }
}
