/*
 * Shows or hides a terrain layer by toggling its active flag, and disposes it once; the holder
 * must not be used after dispose.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

/**
 * Holds a TerrainLayer that can be hidden.
 */
class TileSetHolder {

  TerrainLayer tileSet;

  TileSetHolder(TerrainLayer tileSet) {
    this.tileSet = tileSet;
  }

  public void setHidden(boolean aHidden) {
    tileSet.setActive(!aHidden);
  }

  public boolean isShown() {
    return tileSet.isActive();
  }

  public void dispose() {
    tileSet.dispose();
    tileSet = null;
  }
}
