package com.luciad.fusion.tilestore;

import java.util.Collection;

/**
 * Represents the capabilities of a OGC Tile Store.
 * <p>
 * A capabilities object contains the following:
 * <ul>
 *   <li>The metadata of the Tile Store</li>
 *   <li>A {@link Collection} of {@link TLfnTileStoreOperation operations} supported by the Tile Store</li>
 *   <li>An update sequence ID</li>
 * </ul>
 * </p>
 */
public class TLfnTileStoreCapabilities {
  /**
   * The fields hold the given objects as they are; the operations collection is not copied, so
   * changes the caller makes later show through getOperations().
   */
  private final TLfnTileStoreMetadata metadata;
  private final Collection<TLfnTileStoreOperation> operations;
  private final long updateSequence;

  /**
   * Create a new Tile Store Capabilities object, from the given metadata, operations and update sequence.
   * @param updateSequence a value indicating the state of the capabilities.
   * @param tileStoreMetadata the metadata of the Tile Store.
   * @param operations the operations supported by the Tile Store.
   */
  public TLfnTileStoreCapabilities(long updateSequence, TLfnTileStoreMetadata tileStoreMetadata, Collection<TLfnTileStoreOperation> operations) {
    this.updateSequence = updateSequence;
    this.metadata = tileStoreMetadata;
    this.operations = operations;
  }

  /**
   * @return the metadata of the Tile Store.
   */
  public TLfnTileStoreMetadata getMetadata() {
    return metadata;
  }

  /**
   * Returns a {@link Collection} of all operations supported by the Tile Store.
   */
  public Collection<TLfnTileStoreOperation> getOperations() {
    return operations;
  }

  /**
   * Returns an update sequence number representing the state of the capabilities object.
   * @return a value indicating the state of the capabilities.
   */
  public long getUpdateSequence() {
    return updateSequence;
  }

}
