/*
 * Tracks three per-key states, each guarded by the instance lock: pending after markPending, then
 * either stored data or missing once store runs with null, with pending cleared in both cases.
 */
package com.luciad.internal.view.mesh;

import com.luciad.internal.lightspeed.texture.TextureData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

class ResourceCache {

  private final HashMap<String,TextureData> entries = new HashMap<String, TextureData>();
  private final Set<String> missingKeys = new HashSet<String>();
  private final Set<String> pendingKeys = new HashSet<String>();

  public ResourceCache() {
  }

  public synchronized boolean isPendingEmpty() {
    return pendingKeys.isEmpty();
  }

  public synchronized boolean isPending( String aKey ) {
    return pendingKeys.contains( aKey );
  }

  public synchronized boolean isMissing( String aKey ) {
    return missingKeys.contains( aKey );
  }

  public synchronized TextureData getEntry( String aKey ) {
    return entries.get( aKey );
  }

  public synchronized void markPending( String aKey ) {
    pendingKeys.add( aKey );
  }

  /**
   * Clears all three states for the key; the result tells whether the key was still pending.
   */
  public synchronized boolean remove( String aKey ) {
    missingKeys.remove( aKey );
    entries.remove( aKey );
    return pendingKeys.remove( aKey );
  }

  public synchronized void store( String aKey, TextureData aEntry ) {
    if ( aEntry == null ) {
      missingKeys.add( aKey );
    } else {
      entries.put( aKey, aEntry );
    }
    pendingKeys.remove( aKey );
  }

  /**
   * Drops only the stored data and leaves the missing and pending marks as they are.
   */
  public synchronized void removeEntry( String aKey ) {
    entries.remove( aKey );
  }
}
