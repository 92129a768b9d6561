package com.luciad.fusion.tilestore;

import java.util.Collection;

/**
 * Describes access to a resource in a Tile Store using a given set of Tile Store
 * operations.
 */
public class ResourceAccess {

  /**
   * The collection is stored by reference, not copied. Later changes the caller makes to it show
   * through getOperations.
   */
  private final ResourceInfo info;
  private final Collection<TileStoreOperation> operations;
  /**
   * Nothing here compares the timestamp with a clock. Callers decide whether the access rights
   * have expired.
   */
  private final long timestamp;

  /**
   * Create a new ResourceAccess instance.
   *
   * @param timestamp    The time until which the current set of access rights is applicable.
   * @param resourceInfo A resource descriptor describing the resource to which these permissions apply.
   * @param operations   The set of Tile Store operations that the client is allowed to perform on the described
   *                     resource.
   */
  public ResourceAccess(long timestamp, ResourceInfo resourceInfo, Collection<TileStoreOperation> operations) {
    // No argument is checked for null. A null operations collection only fails later, for example
    // in TileStoreOperation.hasFullUserDataAccess.
    this.timestamp = timestamp;
    this.info = resourceInfo;
    this.operations = operations;
  }

  /**
   * Returns a resource descriptor describing the resource to which
   * this resource access rule applies.
   */
  public ResourceInfo getInfo() {
    return this.info;
  }

  /**
   * Returns the set of Tile Store operations that the client is
   * allowed to perform on the described resource.
   */
  public Collection<TileStoreOperation> getOperations() {
    return this.operations;
  }

  /**
   * The time until which the current set of access rights is applicable.
   *
   * @return The end of this validity period.
   */
  public long getTimestamp() {
    return this.timestamp;
  }
}
