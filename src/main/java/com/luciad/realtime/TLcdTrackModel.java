/*
 * Pairs the vector model's object storage with a bounds value fixed at construction. getBounds
 * hands back that same object and never looks at the tracks.
 */
package com.luciad.realtime;

import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

/**
 * Model of moving tracks. The tracks are kept in a plain list, as their positions change all the
 * time; the model's bounds are the fixed area, given at construction, in which the tracks move.
 */
public class TLcdTrackModel extends TLcdVectorModel implements ILcdBounded {

  private final ILcdBounds bounds;

  /**
   * @param aBounds the area in which the tracks move
   */
  public TLcdTrackModel(ILcdBounds aBounds) {
    bounds = aBounds;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }
}
