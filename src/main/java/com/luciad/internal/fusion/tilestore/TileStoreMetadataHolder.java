/*
 * Holds a tile store's metadata and update sequence in atomic fields, so each can be read and
 * changed without a lock. setMetadata rejects null through TLinCheck and increments the sequence,
 * so every metadata change also counts as an update.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.TLfnTileStoreMetadata;
import com.luciad.internal.util.TLinCheck;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

final class TileStoreMetadataHolder {
  private final AtomicReference<TLfnTileStoreMetadata> metadataRef;
  private final AtomicLong updateSequence;

  public TileStoreMetadataHolder( TLfnTileStoreMetadata metadata, long updateSequence ) {
    this.updateSequence = new AtomicLong( updateSequence );
    this.metadataRef = new AtomicReference<TLfnTileStoreMetadata>( metadata );
  }

  long getUpdateSequence() {
    return this.updateSequence.get();
  }

  void incrementUpdateSequence() {
    this.updateSequence.incrementAndGet();
  }

  TLfnTileStoreMetadata getMetadata() {
    return this.metadataRef.get();
  }

  void setMetadata( TLfnTileStoreMetadata metadata ) {
    TLinCheck.checkNotNull( metadata );
    this.metadataRef.set( metadata );
    incrementUpdateSequence();
  }
}
