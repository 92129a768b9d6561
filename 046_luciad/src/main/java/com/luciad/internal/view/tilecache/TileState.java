package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.TLcdEarthTile;

/**
 * Contains the state of a tile when considering the tile selection.
 */
class TileState {
  /**
   * The reference tile.
   */
  private TLcdEarthTile tile;
  /**
   * The refinement state of the tile.
   */
  private RefinementState refinement;
  /**
   * Is the tile currently visible?
   */
  private boolean visible = true;

  /**
   * Leaves refinement null and is only callable from inside this class.
   */
  private TileState(TLcdEarthTile tile) {
    this.tile = tile;
  }

  TileState(TLcdEarthTile tile, RefinementState refinement) {
    this.tile = tile;
    this.refinement = refinement;
  }

  public TLcdEarthTile getTile() {
    return tile;
  }

  public RefinementState getRefinement() {
    return refinement;
  }

  public void setRefinement(RefinementState refinement) {
    this.refinement = refinement;
  }

  /**
   * Defaults to true and is stored apart from the refinement state, so it can disagree with
   * INVISIBLE.
   */
  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }
}
