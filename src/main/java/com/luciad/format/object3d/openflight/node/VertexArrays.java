/*
 * Groups the per-vertex arrays of coordinates, normals, colors and texture coordinates passed to
 * the constructor, plus a kind, record id and count that are set afterwards. The arrays are kept
 * as given, so changes to them show through the getters.
 */
package com.luciad.format.object3d.openflight.node;

public class VertexArrays {
  public static final int KIND_0 = 0;
  public static final int KIND_1 = 1;
  public static final int KIND_2 = 2;
  public static final int KIND_3 = 3;

  private int kind;
  private int recordId;
  private double[] coordinates;
  private double[] normals;
  private float[] colors;
  private double[] uvs;
  /**
   * Set on its own and not derived from the array lengths. It stays 0 until setCount is called.
   */
  private int count;

  public VertexArrays(double[] coordinates, float[] colors, double[] normals, double[] uvs) {
    this.coordinates = coordinates;
    this.colors = colors;
    this.normals = normals;
    this.uvs = uvs;
  }

  public double[] getCoordinates() {
    return coordinates;
  }

  public double[] getNormals() {
    return normals;
  }

  public float[] getColors() {
    return colors;
  }

  public double[] getUvs() {
    return uvs;
  }

  public int getKind() {
    return kind;
  }

  public void setKind(int kind) {
    this.kind = kind;
  }

  public int getRecordId() {
    return recordId;
  }

  public void setRecordId(int recordId) {
    this.recordId = recordId;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }
}
