package com.luciad.internal.view.lightspeed.layer;

import com.luciad.view.lightspeed.layer.TLspPaintState;

/**
 * Gives the paint group identifier for a base paint group and a paint state. The identifiers are
 * compared by reference, so a factory gives the same instance for the same base and paint state.
 */
public interface PaintGroupIdFactory {

  /**
   * Returns the identifier of the paint group with the given base identifier and paint state.
   *
   * @param aBasePaintGroupId the base paint group identifier
   * @param aPaintState       the paint state
   * @return the paint group identifier
   */
  TLinFilteredPaintGroupId getPaintGroupId(Object aBasePaintGroupId, TLspPaintState aPaintState);
}
