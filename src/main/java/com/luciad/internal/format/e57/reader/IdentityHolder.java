package com.luciad.internal.format.e57.reader;

/**
 * Holds the identifier of a scan.
 */
public final class IdentityHolder {

  public Guid identity;

  /**
   * Creates a new identity holder with an empty identifier.
   */
  public IdentityHolder() {
    identity = new Guid();
    reset();
  }

  /**
   * Resets the held identifier to its initial value.
   * It does not replace the identifier object, so this method can be called multiple times.
   */
  void reset() {
    // Reset subfields
    identity.reset();
  }
}
