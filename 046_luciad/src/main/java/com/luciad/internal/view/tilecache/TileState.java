package com.luciad.internal.view.tilecache;

import com.luciad.earth.tile.TileEntry;

/**
 * Contains the state of a tile when considering the tile selection.
 */
class TileState {
  /**
   * The reference tile.
   */
  private TileEntry tile;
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
  private TileState(TileEntry tile) {
    this.tile = tile;
  }

  TileState(TileEntry tile, RefinementState refinement) {
    this.tile = tile;
    this.refinement = refinement;
  }

  public TileEntry getTile() {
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
