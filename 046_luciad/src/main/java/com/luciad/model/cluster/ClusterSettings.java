/*
 * Holds the clustering parameters as an immutable value: a cluster size, a minimum point count and
 * the clusterer. Equality and hashing use all three fields, so two settings objects built from the
 * same values are interchangeable as map keys.
 */
package com.luciad.model.cluster;

final class ClusterSettings {

  private final double clusterSize;
  private final int minPoints;
  private final Clusterer shapeProvider;

  ClusterSettings(double aDistance, int aMinPoints, Clusterer aShapeProvider) {
    // The constructor's distance argument is stored as the cluster size.
    clusterSize = aDistance;
    minPoints = aMinPoints;
    shapeProvider = aShapeProvider;
  }

  public double getClusterSize() {
    return clusterSize;
  }

  public int getMinPoints() {
    return minPoints;
  }

  public Clusterer getShapeProvider() {
    return shapeProvider;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null || getClass() != other.getClass()) return false;

    ClusterSettings that = (ClusterSettings) other;

    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
    // bit-based hash below.
    if (Double.compare(that.clusterSize, clusterSize) != 0) return false;
    if (minPoints != that.minPoints) return false;
    // A null clusterer equals only another null clusterer.
    return shapeProvider != null ? shapeProvider.equals(that.shapeProvider) : that.shapeProvider == null;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(clusterSize);
    // Folds the 64-bit pattern of the size into 32 bits by XORing its high and low halves.
    result = (int) (temp ^ (temp >>> 32));
    result = 31 * result + minPoints;
    result = 31 * result + (shapeProvider != null ? shapeProvider.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TLcdClusteringParameters{" +
           "fClusterSize=" + clusterSize +
           ", fMinPoints=" + minPoints +
           ", fClusterShapeProvider=" + shapeProvider +
           '}';
  }
}
