package com.luciad.lucy.map;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.EventObject;

/**
 * Events fired when map components are added to or removed from a {@link MapManager}.
 *
 * @param <S> The type of map supported
 * @param <T> The type of layer supported
 */
public class MapManagerEvent<S extends ILcdView, T extends ILcdLayer> extends EventObject {

  /**
   * Type codes returned by getType; the constructor accepts any int without checking it.
   */
  public static final int ADDED = 0;
  public static final int REMOVED = 1;

  private int type;
  private MapComponent<S, T> mapComponent;
  private MapManager<S, T> manager;

  /**
   * Creates a new map manager event with given type and related data (map component, manager)
   * @param type the type of operation on the manager
   * @param mapComponent the map component involved in the activity
   * @param manager the map manager
   */
  public MapManagerEvent(int type, MapComponent<S, T> mapComponent, MapManager<S, T> manager) {
    // The manager is both the EventObject source and the value returned by getManager.
    super(manager);
    this.type = type;
    this.mapComponent = mapComponent;
    this.manager = manager;
  }

  /**
   * Returns the manager for this event
   * @return the manager for this event
   */
  public MapManager<S, T> getManager() {
    return manager;
  }

  /**
   * Returns the map component for this event
   * @return the map component for this event
   */
  public MapComponent<S, T> getMapComponent() {
    return mapComponent;
  }

  /**
   * Returns the type of event
   * @return the type of event
   */
  public int getType() {
    return type;
  }
}
