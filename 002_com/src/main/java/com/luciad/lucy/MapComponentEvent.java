package com.luciad.lucy;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * Event that signals a change to the models of an <tt>{@link com.luciad.lucy.addons.ALcyAddOn}</tt> - instance.
 * <p>
 * When a MapComponentEvent is received, it is possible to check which models - identified by name or by model -
 * are affected, and to which map component the event applies.
 * </p>
 */
public class MapComponentEvent extends EventObject {

  /**
   * Event Type NAMES
   */
  public static final int TYPE_NAMES = 0;

  /**
   * Event Type MODELS
   */
  public static final int TYPE_MODELS = 1;

  /**
   * Null until a constructor assigns it; every constructor sets it, so it stays null only when the
   * caller passes null.
   */
  private ILcyGenericMapComponent<? extends ILcdView,? extends ILcdLayer> mapComponent = null;
  /**
   * Always overwritten by the constructor's id argument. The default of 1 equals TYPE_MODELS but
   * is never observed.
   */
  private int eventId = 1;
  /**
   * Starts as an empty array, so a models event, or an items event whose items are not Strings,
   * returns an empty array from getNames, not null.
   */
  private String names[] = new String[0];
  /**
   * Starts as an empty array, so a names event returns an empty array from getModels, not null.
   */
  private ILcdModel models[] = new ILcdModel[0];

  /**
   * Creates a (normal) MapComponentEvent with the given id, - based on the given string names - of models affected
   * and pointing the specific mapcomponent, as the source of the event, for visualisation.
   *
   * @param source - the source responsible for creating this event
   * @param id - MapComponentEvent.TYPE_NAMES for a names event
   * @param names - the names of the models affected by this event
   * @param mapComponent - the "piece" of AddOn-GUI where the 1 or more layers should be viewed
   */
  public MapComponentEvent(Object source, int id, String names[], ILcyGenericMapComponent<? extends ILcdView,? extends ILcdLayer> mapComponent) {
    super(source);
    this.eventId = id;
    // The caller's array is stored as given, not copied, so later changes to it show through
    // getNames.
    this.names = names;
    this.mapComponent = mapComponent;
  }

  /**
   * Creates a (normal) MapComponentEvent with the given id, - based on the given models - of modelnodes affected
   * and pointing the specific mapcomponent, as the source of the event, for visualisation.
   *
   * @param source - the source responsible for creating this event
   * @param id - MapComponentEvent.TYPE_MODELS for a models event
   * @param models - the models affected by this event
   * @param mapComponent - the "piece" of AddOn-GUI where the 1 or more layers should be viewed
   */
  public MapComponentEvent(Object source, int id, ILcdModel models[], ILcyGenericMapComponent<? extends ILcdView,? extends ILcdLayer> mapComponent) {
    super(source);
    this.eventId = id;
    // The caller's array is stored as given, not copied; a null argument makes getModels return
    // null.
    this.models = models;
    this.mapComponent = mapComponent;
  }

  MapComponentEvent(Object source, int id, EventItem items[], ILcyGenericMapComponent<? extends ILcdView,? extends ILcdLayer> mapComponent) {
    super(source);
    this.eventId = id;
    this.mapComponent = mapComponent;
    // Only the first item decides whether the values become names or models. The id argument is
    // stored unchecked and need not match that choice.
    setItems(items);
  }

  /**
   * Stores the item values as names or as models, depending on the type of the first value.
   */
  private void setItems(EventItem items[]) {
    // A null items array throws NullPointerException here.
    List eventList = new ArrayList(items.length);
    for (EventItem item : items) {
      eventList.add(item.getValue());
    }

    // With no items, both arrays keep their empty defaults.
    if (!eventList.isEmpty()) {
      Object firstItem = eventList.get(0);
      if (firstItem instanceof String) {
        // If a later value is not a String, toArray throws ArrayStoreException. A first value that
        // is neither String nor Model leaves both arrays empty.
        names = (String[]) eventList.toArray(new String[eventList.size()]);
      } else if (firstItem instanceof ILcdModel) {
        models = (ILcdModel[]) eventList.toArray(new ILcdModel[eventList.size()]);
      }
    }

  }

  /**
   * Returns the ILcyGenericMapComponent that is part of the AddOn-GUI, - for viewing the layer(s).
   *
   * @return the ILcyGenericMapComponent
   */
  public ILcyGenericMapComponent<? extends ILcdView,? extends ILcdLayer> getMapComponent() {
    return mapComponent;
  }

  /**
   * Returns the id of this event: MapComponentEvent.TYPE_NAMES or MapComponentEvent.TYPE_MODELS
   *
   * @return the id
   */
  public int getID() {
    return this.eventId;
  }

  /**
   * Returns the list of names that are part of this MapComponentEvent.
   *
   * @return the list of names affected
   */
  public String[] getNames() {
    return this.names;
  }

  /**
   * Returns the list of models that are part of this MapComponentEvent.
   *
   * @return the list of models affected
   */
  public ILcdModel[] getModels() {
    return this.models;
  }

}
