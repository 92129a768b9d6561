package com.luciad.lucy.map;

import java.util.EventObject;

/**
 * An event that is sent out when a map component is added to or removed
 * from the manager.
 */
public class MapManagerEvent2 extends EventObject {

  /**
   * Event type indicating the map was added.
   */
  public static final int ADDED = 0;

  /**
   * Event type indicating the map was removed.
   */
  public static final int REMOVED = 1;

  /**
   * Whether the map was added or removed.
   */
  private int type;

  /**
   * The map that was added or removed.
   */
  private MapComponent2 mapComponent;

  /**
   * The map layers that sent out this event.
   */
  private MapLayers mapManager;


  /**
   * Constructor.
   *
   * @param aType         the event type.
   * @param aMapComponent the map.
   * @param aMapManager   the map layers that send out this event.
   */
  public MapManagerEvent2(int aType, MapComponent2 aMapComponent, MapLayers aMapManager) {
    // The manager is also the event source, so getSource and getMapManager return the same object.
    super(aMapManager);
    // Type is ADDED (0) or REMOVED (1); other values are not checked.
    type = aType;
    mapComponent = aMapComponent;
    mapManager = aMapManager;
  }


  /**
   * Returns the map layers that sent out this event.
   *
   * @return the map layers that sent out this event.
   */
  public MapLayers getMapManager() {
    return mapManager;
  }

  /**
   * Returns the map that was added or removed.
   *
   * @return the map that was added or removed.
   */
  public MapComponent2 getMapComponent() {
    return mapComponent;
  }

  /**
   * Returns the event type.
   *
   * @return the event type.
   */
  public int getType() {
    return type;
  }
}
