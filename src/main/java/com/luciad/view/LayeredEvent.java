package com.luciad.view;

import com.luciad.util.DispatchableEvent;

import java.util.EventListener;

/**
 * <code>TLcdLayeredEvent</code> represents changes to everything involving a layer.
 */
public class LayeredEvent extends DispatchableEvent {
  // Variables
  private ILcdLayered layered;
  private ILcdLayer layer;
  private int eventId = -1;
  /**
   * Indices stay -1 unless the five-argument constructor supplies them.
   */
  private int previousIndex = -1;
  private int newIndex = -1;

  // Fields
  /**
   * Identifies that a layer has changed in some way.
   */
  public static final int LAYER_CHANGED = 0x0001;
  /**
   * Identifies that a layer has been added.
   */
  public static final int LAYER_ADDED = 0x0003;
  /**
   * Identifies that a layer has been removed.
   */
  public static final int LAYER_REMOVED = 0x0005;
  /**
   * Identifies that a layer has been moved.
   */
  public static final int LAYER_MOVED = 0x0009;
  /**
   * Identifies that all layers have been removed.
   */
  @Deprecated
  public static final int ALL_REMOVED = 0x0011;

  /**
   * Constructs a new default TLcdLayeredEvent.
   */
  public LayeredEvent() {
    // Has no source object, so the layered, layer and id stay unset.
    super(null);
  }

  /**
   * Constructs a new TLcdLayeredEvent.
   *
   * @param layered the layered in which the change occurred.
   * @param id      the type of event.
   */
  public LayeredEvent(ILcdLayered layered, int id) {
    super(layered);
    this.eventId = id;
    this.layered = layered;
    this.layer = null;
  }

  /**
   * Constructs a new TLcdLayeredEvent.
   *
   * @param layered the layered in which the change occurred.
   * @param id      the type of event.
   * @param layer   the layer that is affected by the event.
   */
  public LayeredEvent(ILcdLayered layered, int id, ILcdLayer layer) {
    super(layered);
    this.eventId = id;
    this.layered = layered;
    this.layer = layer;
  }

  /**
   * Constructs a new TLcdLayeredEvent.
   *
   * @param layered       the layered in which the change occurred.
   * @param id            the type of event.
   * @param layer         the layer that is affected by the event.
   * @param previousIndex the index of the layer before this event.
   * @param newIndex      the index of the layer after this event.
   */
  public LayeredEvent(ILcdLayered layered, int id, ILcdLayer layer, int previousIndex, int newIndex) {
    super(layered);
    this.layered = layered;
    this.layer = layer;
    this.eventId = id;
    this.previousIndex = previousIndex;
    this.newIndex = newIndex;
  }

  // Methods
  @Override
  public void dispatch(EventListener listener) {
    ( (LayeredListener) listener ).layeredStateChanged(this);
  }

  /**
   * Returns the event type.
   *
   * @return one of the five event types.
   */
  public int getID() {
    return eventId;
  }

  /**
   * Returns the layered in which the change occurred.
   *
   * @return the layered.
   */
  public ILcdLayered getLayered() {
    return layered;
  }

  /**
   * Returns the layer that changed.
   *
   * @return the layer.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Returns the action that occured in this layered
   *
   * @return information about the action that occured in this layer
   */
  @Override
  public String toString() {
    String msg = "?";
    switch (eventId) {
      // LAYER_CHANGED has no case and prints as "?".
      case LAYER_ADDED:
        msg = "LAYER_ADDED";
        break;
      case LAYER_REMOVED:
        msg = "LAYER_REMOVED";
        break;
      case LAYER_MOVED:
        msg = "LAYER_MOVED";
        break;
      case ALL_REMOVED:
        msg = "ALL_REMOVED";
        break;
    }
    return "TLcdLayeredEvent: " + msg + " src: " + getLayered();
  }

  /**
   * The index of the affected layer before this event occured. If the index
   * was not available, a value of -1 is returned.
   *
   * @return the index of the layer before this event, -1 if the layer was added.
   */
  public int getPreviousIndex() {
    return previousIndex;
  }

  /**
   * The index of the affected layer after this event occured. If the index
   * is not available, a value of -1 is returned.
   *
   * @return the index of the layer after this event, -1 if the layer was removed.
   */
  public int getNewIndex() {
    return newIndex;
  }
}
