package com.luciad.view.lightspeed.layer;

/**
 * A state in which an object that can be painted may exist.
 *
 * @see TLspPaintRepresentationState
 */
public enum TLspPaintState {

  /**
   * The normal state of the object.
   */
  REGULAR(10),
  /**
   * The state of the object associated with it being selected.
   */
  SELECTED(20),
  /**
   * The state of the object associated with it being edited.
   */
  EDITED(30);

  /**
   * Values rise by 10 from REGULAR to EDITED, which leaves room for states placed between them.
   */
  private final int sortOrder;

  private TLspPaintState(int aSortOrder) {
    sortOrder = aSortOrder;
  }

  /**
   * Returns the sort order in which paint operations of a certain paint state should be handled.
   * @return the sort order of this paint state.
   */
  public int getSortOrder() {
    return sortOrder;
  }
}
