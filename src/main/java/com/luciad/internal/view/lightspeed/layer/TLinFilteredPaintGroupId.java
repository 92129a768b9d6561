package com.luciad.internal.view.lightspeed.layer;

import com.luciad.view.lightspeed.layer.TLspPaintState;

/**
 * Paint group id that includes a {@link TLspPaintState}.
 */
public class TLinFilteredPaintGroupId {

  /**
   * Both fields are set once in the constructor and are never null-checked; the string form
   * reflects whatever was passed.
   */
  private final Object fBasePaintGroupId;
  private final TLspPaintState fPaintState;

  /**
   * @param aBasePaintGroupId base paint group id
   * @param aPaintState paintstate that serves as a filter on the base paint group
   */
  public TLinFilteredPaintGroupId( Object aBasePaintGroupId, TLspPaintState aPaintState ) {
    fBasePaintGroupId = aBasePaintGroupId;
    fPaintState = aPaintState;
  }

  /**
   * Returns the paint group id that this object is filtering.
   * @return this id's base paint group id.
   */
  public Object getBasePaintGroupId() {
    return fBasePaintGroupId;
  }

  /**
   * Returns the paint state used by this object to filter its base paint group id.
   * @return a paint state.
   */
  public TLspPaintState getPaintState() {
    return fPaintState;
  }

  /**
   * Equality is not overridden, so two ids with the same base id and paint state are still
   * distinct objects.
   */
  @Override
  public String toString() {
    return fBasePaintGroupId + " (" + fPaintState + ")";
  }
}
