/*
 * Returns the single-level vector feature found for a feature id.
 */
package com.luciad.internal.fusion.tilestore.cache;

public interface TileLookup {
  SingleLevelVectorFeature lookupTile(String featureID);
}
