package com.luciad.fusion.common;

import java.util.Collection;

/**
 * An object encapsulating the capabilities of an LTS server.
 *
 * @see com.luciad.fusion.common.TLfnLTSOperation
 */
public class TLfnLTSCapabilities {

  private final String fVersion;
  private final Collection<TLfnLTSOperation> operations;

  public TLfnLTSCapabilities(String aVersion, Collection<TLfnLTSOperation> aOperations) {
    fVersion = aVersion;
    // Stored by reference, not copied: later changes to aOperations show through getOperations,
    // and null is kept as null.
    operations = aOperations;
  }

  /**
   * Returns the LTS version.
   *
   * @return the LTS version
   */
  public String getVersion() {
    return fVersion;
  }

  /**
   * Returns the collection of operations supported by this service.
   *
   * @return a collection of operations
   */
  public Collection<TLfnLTSOperation> getOperations() {
    return operations;
  }
}
