/*
 * Holds one exported node's sequential id, whether it is an edge endpoint, and an optional depth,
 * where NaN means no depth, as hasDepth checks.
 */
package com.luciad.format.s57;

class ExportNode {

  private int id;
  private boolean endpoint;
  private double depth = Double.NaN;

  ExportNode(int aId) {
    id = aId;
  }

  ExportNode(int aId, double aDepth) {
    id = aId;
    depth = aDepth;
  }

  public void setEndpoint(boolean aEndpoint) {
    endpoint = aEndpoint;
  }

  public boolean isEndpoint() {
    return endpoint;
  }

  public int getId() {
    return id;
  }

  public boolean hasDepth() {
    return !Double.isNaN(depth);
  }

  public double getDepth() {
    return depth;
  }
}
