/*
 * Immutable value holding a maximum edge length, a precision flag and an iteration limit, usable
 * as a hash key. equals compares all three fields, and the hash is computed once in the
 * constructor.
 */
package com.luciad.internal.view.paintable;

public class TessellationParams {
  private final double maxEdgeLength;
  private final boolean doublePrecision;
  private final int maxIterations;
  private final int hash;

  TessellationParams(double aMaxEdgeLength, boolean aDoublePrecision, int aMaxIterations) {
    maxEdgeLength = aMaxEdgeLength;
    doublePrecision = aDoublePrecision;
    maxIterations = aMaxIterations;
    this.hash = computeHash();
  }

  public double getMaxEdgeLength() {
    return maxEdgeLength;
  }

  public int getMaxIterations() {
    return maxIterations;
  }

  public boolean isDoublePrecision() {
    return doublePrecision;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final TessellationParams other = (TessellationParams) o;

    if (doublePrecision != other.doublePrecision) return false;
    if (maxIterations != other.maxIterations) return false;
    if (Double.compare(other.maxEdgeLength, maxEdgeLength) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  private int computeHash() {
    long temp;
    // An edge length equal to zero hashes as 0 instead of its bit pattern. The 64 bits are folded
    // into 32 by XOR of the two halves, then combined with the other fields by multiplying by 31.
    temp = maxEdgeLength != +0.0d ? Double.doubleToLongBits(maxEdgeLength) : 0L;
    int result1 = (int) (temp ^ (temp >>> 32));
    result1 = 31 * result1 + (doublePrecision ? 1 : 0);
    return 31 * result1 + maxIterations;
  }

  @Override
  public String toString() {
    return "Values{" +
           "fMaxEdgeLength=" + maxEdgeLength +
           ", fDoublePrecision=" + doublePrecision +
           ", fMaxIterations=" + maxIterations +
           '}';
  }
}
