/*
 * Adds on-terrain and adaptive flags, each with a getter and setter, to LodStrategy.
 */
package com.luciad.internal.view.tilecache;

public interface ClipLodStrategy extends LodStrategy {
  boolean isOnTerrain();
  void setOnTerrain(boolean b);

  boolean isAdaptive();
  void setAdaptive(boolean b);
}
