package com.luciad.lucy.map;

import com.luciad.util.ILcdPropertyChangeSource;

/**
 * The map manager handles a list of opened map components (see {@link ILcyMapComponent}).
 * It provides functions to iterate over the contained map
 * components and to select the active one of the map components.
 */
public interface ILcyMapManager
    extends ILcdPropertyChangeSource {

  /**
   * Adds a map manager listener that will be notified of changes to map components.
   * @param aListener a map manager listener.
   */
  public void addMapManagerListener(ILcyMapManagerListener aListener);

  /**
   * Removes a map manager listener.
   * @param aListener a map manager listener to be removed.
   */
  public void removeMapManagerListener(ILcyMapManagerListener aListener);

  /**
   * Returns the number of map components contained in the map manager.
   * @return the number of map components contained in the map manager.
   */
  public int getMapComponentCount();

  /**
   * Returns the map component at the given index.
   * @param aIndex the index of the map component.
   * @return the map component at the given index.
   */
  public ILcyMapComponent getMapComponent(int aIndex);

  /**
   * Adds the given map component.
   * @param aMapComponent a map component.
   */
  public void addMapComponent(ILcyMapComponent aMapComponent);

  /**
   * Removes the given map component from this map manager.
   * @param aMapComponent a map component.
   */
  public void removeMapComponent(ILcyMapComponent aMapComponent);

  /**
   * Returns the currently active map component.
   * @return the currently active map component.
   */
  public ILcyMapComponent getActiveMapComponent();

  /**
   * Sets the currently active map component.
   * @param aMapComponent a map component.
   */
  public void setActiveMapComponent(ILcyMapComponent aMapComponent);

}
