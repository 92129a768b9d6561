package com.luciad.lucy.map;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.EventObject;

/**
 * This event is fired whenever the internals of the map manager have changed,
 * for example when a map component is added or removed.
 */
public class TLcyGenericMapManagerEvent<S extends ILcdView, T extends ILcdLayer>
    extends EventObject {

  /**
   * Event ids that getId returns; any other int can be passed to the constructor unchecked.
   */
  public static final int MAP_COMPONENT_ADDED = 0;
  public static final int MAP_COMPONENT_REMOVED = 1;

  private int eventId;
  private ILcyGenericMapComponent<S, T> mapComponent;
  private TLcyGenericMapManager<S, T> mapManager;

  public TLcyGenericMapManagerEvent(int aId, ILcyGenericMapComponent<S, T> aMapComponent,
                                    TLcyGenericMapManager<S, T> aMapManager) {
    // EventObject requires a non-null source, so a null manager makes the constructor throw
    // IllegalArgumentException.
    super(aMapManager);
    eventId = aId;
    mapComponent = aMapComponent;
    mapManager = aMapManager;
  }

  /**
   * Returns the map manager on which the event occurred.
   */
  public TLcyGenericMapManager<S, T> getMapManager() {
    return mapManager;
  }

  /**
   * Returns the map component on which the event occurred.
   */
  public ILcyGenericMapComponent<S, T> getMapComponent() {
    return mapComponent;
  }

  /**
   * Returns the id of this event.
   */
  public int getId() {
    return eventId;
  }

}
