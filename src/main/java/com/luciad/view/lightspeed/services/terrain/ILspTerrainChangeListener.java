package com.luciad.view.lightspeed.services.terrain;

/**
 * Listener for changes on an {@link ILspTerrainSupport}.
 */
public interface ILspTerrainChangeListener {

  /**
   * Callback method that indicates something on the {@link ILspTerrainSupport} changed, in order to process these changes, this listener can be added to the {@link ILspTerrainSupport}.
   *
   * @param aTerrainChangeEvent  information on what has changed.
   */
  public void terrainChanged(TLspTerrainChangeEvent aTerrainChangeEvent);

}
