/*
 * Holds a reference string and a resolved flag; the flag starts false and changes only through
 * setResolved.
 */
package com.luciad.internal.format.s101.view.geometry;

public final class AugmentedPoint {
  private final String reference;
  private boolean resolved;

  public AugmentedPoint(String reference) {
    this.reference = reference;
  }

  public String getReference() {
    return reference;
  }

  public boolean isResolved() {
    return resolved;
  }

  public void setResolved(boolean resolved) {
    this.resolved = resolved;
  }
}
