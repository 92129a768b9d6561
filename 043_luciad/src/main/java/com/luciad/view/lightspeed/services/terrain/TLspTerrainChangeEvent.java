package com.luciad.view.lightspeed.services.terrain;

import com.luciad.view.lightspeed.ILspView;

import java.util.EventObject;

/**
 * Event for changes on an {@link ILspTerrainSupport}.
 */
public class TLspTerrainChangeEvent extends EventObject {

  /**
   * Holds the same object as the EventObject source, typed as a view so callers need no cast.
   */
  private ILspView view;

  /**
   * Constructor for this class with the view it originated from.
   *
   * @param aView The view where the change originated from, used as source object.
   */
  public TLspTerrainChangeEvent(ILspView aView) {
    // EventObject requires a non-null source, so a null view makes this constructor throw.
    super(aView);
    view = aView;
  }

  /**
   * Returns the view this change originated from.
   *
   * @return the view this change originated from.
   */
  public ILspView getView() {
    return view;
  }
}
