package com.luciad.lucy.map;

import java.util.EventObject;

/**
 * Fired by <code>ILcyMapManager</code> to indicate that the map manager state has changed.
 * Use <code>getId()</code> to check which event occurred.
 *
 * @see ILcyMapManager
 */
public class TLcyMapManagerEvent extends EventObject {

  /**
   * This event is fired when a map component has been added to the map manager.
   * A registered <code>ILcyMapManagerListener</code> receives the following data from this event:
   * <ul>
   *   <li><code>getMapComponent()</code> will return the map component that has been added, </li>
   *   <li><code>getMapManager()</code> will return the <code>ILcyMapManager</code> that the map component has been added to.</li>
   *       <li><code>getId()</code> will return {@link #MAP_COMPONENT_ADDED}.</li>
   * </ul>
   */
  public static final int MAP_COMPONENT_ADDED = 0;

  /**
   * This event is fired when a map component has been removed from the map manager.
   * It is no longer managed by the map manager.
   * A registered <code>ILcyMapManagerListener</code> receives the following data from this event:
   * <ul>
   *   <li><code>getMapComponent()</code> will return the map component that has been removed,</li>
   *   <li><code>getMapManager()</code> will return the <code>ILcyMapManager</code> that the map component has been removed from.</li>
   *   <li><code>getId()</code> will return {@link #MAP_COMPONENT_REMOVED}.</li>
   * </ul>
   */
  public static final int MAP_COMPONENT_REMOVED = 1;

  /**
   * The map manager that fires this event.
   */
  private ILcyMapManager mapManager;

  /**
   * The map component that this event pertains to.
   */
  private ILcyMapComponent mapComponent;

  /**
   * The specific id of this event.
   */
  private int eventId;


  /**
   * Constructs a <b>TLcyMapManagerEvent</b>.
   * @param aId the event ID.
   * @param aMapComponent the map component that this event pertains to.
   * @param aMapManager the source map manager.
   * @see #MAP_COMPONENT_ADDED
   * @see #MAP_COMPONENT_REMOVED
   */
  public TLcyMapManagerEvent(int aId, ILcyMapComponent aMapComponent, ILcyMapManager aMapManager) {
    // The map manager is both the EventObject source and the result of getMapManager; EventObject
    // rejects a null source, so aMapManager must not be null.
    super(aMapManager);
    // The id is not checked; values other than MAP_COMPONENT_ADDED and MAP_COMPONENT_REMOVED are
    // stored as given.
    eventId = aId;
    mapComponent = aMapComponent;
    mapManager = aMapManager;
  }

  /**
   * Returns the source map manager.
   * @return the source map manager.
   */
  public ILcyMapManager getMapManager() {
    // Same object as getSource(), already typed as ILcyMapManager.
    return mapManager;
  }

  /**
   * Returns the map component involved in this event.
   * @return the map component involved in this event.
   */
  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Returns the specific id for this event.
   * @return the specific id for this event.
   * @see #MAP_COMPONENT_ADDED
   * @see #MAP_COMPONENT_REMOVED
   */
  public int getId() {
    return eventId;
  }
}
