package com.luciad.view.lightspeed.services.terrain;

import com.luciad.view.lightspeed.ILspView;

import java.util.EventObject;

/**
 *  An event that is triggered by a change of terrain in a view.
 */
public class TLspTerrainChangeEvent extends EventObject {

  /**
   * Holds the same view passed to the superclass as source, so getView can return it typed without
   * a cast from getSource.
   */
  private ILspView view;

  /**
   * Create a terrain change event for the given view.
   * @param aView the view in which a change of terrain happened
   */
  public TLspTerrainChangeEvent(ILspView aView) {
    super(aView);
    this.view = aView;
  }

  /**
   * Return the view in which the terrain change occurred.
   * @return the view
   */
  public ILspView getView() {
    return view;
  }
}
