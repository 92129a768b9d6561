package com.luciad.view;

import com.luciad.util.ALcdDispatchableEvent;

import java.util.EventListener;

/**
 * An <code>TLcdLayeredEvent</code> indicates that the layers of an
 * <code>ILcdLayered</code> have been changed or that a layer has been added, removed,
 * or modified. For this purpose it refers to the <code>ILcdLayered</code>
 * source and the <code>ILcdLayer</code> that is cause for the event.
 */
public class TLcdLayeredEvent extends ALcdDispatchableEvent {

  private ILcdLayered layered;
  private ILcdLayer layer;
  /**
   * All indices and the id default to -1 for events built without them.
   */
  private int eventId = -1;
  private int originalIndex = -1;
  private int newIndex = -1;

  /**
   * Type value that indicates something changed on the layered source.
   */
  public static final int STATE_CHANGED = 1;

  /**
   * Type value that indicates a layer was added to the references in the
   * source. The {@link TLcdLayeredEvent#getLayer()} method will return the
   * added layer.
   */
  public static final int LAYER_ADDED = 3;

  /**
   * Type value that indicates a layer was removed from the references in the
   * source. The {@link TLcdLayeredEvent#getLayer()} method will return the
   * removed layer.
   */
  public static final int LAYER_REMOVED = 5;

  /**
   * Type value that indicates a layer was moved from one position to another.
   * The {@link TLcdLayeredEvent#getLayer()} method will return the moved
   * layer.
   */
  public static final int LAYER_MOVED = 9;

  /**
   * Type value that indicates all layers were removed from the references in the
   * source. The {@link TLcdLayeredEvent#getLayer()} method will return
   * null.
   *
   * @deprecated This value is no longer used.
   */
  @Deprecated()
  public static final int ALL_REMOVED = 17;

  /**
   * Constructs an <code>TLcdLayeredEvent</code> object with a null
   * <code>ILcdLayered</code> as its source and an id of -1.
   * A null <code>ILcdLayered</code> source indicates the source in
   * general. As this event is regarded to be a more general event, its layer
   * value points to null too.
   */
  public TLcdLayeredEvent() {
    // A null source marks a general event; both the layered source and the layer stay null and the
    // id stays -1.
    super(null);
  }

  /**
   * Constructs an <code>TLcdLayeredEvent</code> object with the given
   * <code>ILcdLayered</code> source and the given type.
   *
   * @param source The source layered where the event originated from.
   * @param id The type of the layered event. Currently one of <code>STATE_CHANGED</code>,
   *       <code>LAYER_ADDED</code>, <code>LAYER_REMOVED</code>, <code>LAYER_MOVED</code>
   *       or <code>ALL_REMOVED</code>
   */
  public TLcdLayeredEvent(ILcdLayered source, int id) {
    super(source);
    eventId = id;
    layered = source;
    // Events built this way carry no layer and no indices, so getOriginalIndex and getNewIndex
    // both return -1.
    layer = null;
  }

  /**
   * Constructs an <code>TLcdLayeredEvent</code> object with the given
   * <code>ILcdLayered</code> source, the given type and the given layer value.
   *
   * @param source The source layered where the event originated from.
   * @param id The type of the layered event.
   * @param aLayer The layer that is being affected. This may be <code>null</code> when the event
   *         is referring to the source itself in general.
   */
  public TLcdLayeredEvent(ILcdLayered source, int id, ILcdLayer aLayer) {
    super(source);
    eventId = id;
    layered = source;
    layer = aLayer;
  }

  /**
   * Constructs an <code>TLcdLayeredEvent</code> object with the given
   * <code>ILcdLayered</code> source, the given type, the given layer,
   * the original index, and the new index. The id should be either {@link #LAYER_ADDED},
   * {@link #LAYER_REMOVED} or {@link #LAYER_MOVED}.
   *
   * @param source The source layered where the event originated from.
   * @param id The type of the layered event.
   * @param aLayer The layer that is being affected. This may be
   *         <code>null</code> when the event
   *         is referring to the source itself in general.
   * @param aOriginalIndex when the event is of type {@link #LAYER_MOVED} this argument contains the original layer index.
   *         When the event is of type {@link #LAYER_REMOVED} this argument contains the original index, aNewIndex should be -1 in this case.
   *         When the event is of type {@link #LAYER_ADDED} this argument contains -1.
   * @param aNewIndex when the event is of type {@link #LAYER_MOVED} this argument contains the new layer index.
   *         When the event is of type {@link #LAYER_REMOVED} this argument should be -1, aOriginalIndex contains the index before removal.
   *         When the event is of type {@link #LAYER_ADDED} this argument contains the new index.
   */
  public TLcdLayeredEvent(ILcdLayered source, int id, ILcdLayer aLayer, int aOriginalIndex, int aNewIndex) {
    super(source);
    layered = source;
    layer = aLayer;
    eventId = id;
    originalIndex = aOriginalIndex;
    newIndex = aNewIndex;
  }

  /**
   * Used when the event is dispatched; the listener must implement ILcdLayeredListener, or the
   * cast throws ClassCastException.
   */
  public void dispatch(EventListener listener) {
    ((ILcdLayeredListener) listener).layeredStateChanged(this);
  }

  /**
   * Returns the type of the event. The type returned will be one of
   * <code>STATE_CHANGED</code>, <code>LAYER_ADDED</code>, <code>LAYER_REMOVED</code>,
   * <code>LAYER_MOVED</code> or <code>ALL_REMOVED</code>
   *
   * @return the type of event
   */
  public int getID() {
    return eventId;
  }

  /**
   * Returns the <code>ILcdLayered</code> where this event originated.
   *
   * @return The <code>ILcdLayered</code> where this event originated.
   */
  public ILcdLayered getLayered() {
    return layered;
  }

  /**
   * Returns the <code>ILcdLayer</code> that is being affected by the event.
   * The layer value may be null when it is an event that is apparent for the
   * source in general, typically with an {@link #STATE_CHANGED}.
   *
   * @return The <code>ILcdLayer</code> that is being affected by the event.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Returns the event as a String containing class information,
   * the event type and the source layered.
   *
   * @return a String representation of this event
   */
  public String toString() {
    String string_id = "?";
    // STATE_CHANGED has no case of its own, so it prints as "?", like any id not listed.
    switch (eventId) {
    case LAYER_ADDED:
      string_id = "LAYER_ADDED";
      break;
    case LAYER_REMOVED:
      string_id = "LAYER_REMOVED";
      break;
    case LAYER_MOVED:
      string_id = "LAYER_MOVED";
      break;
    case ALL_REMOVED:
      string_id = "ALL_REMOVED";
      break;
    }
    return "TLcdLayeredEvent: " + string_id + " src: " + getLayered();
  }

  /**
   * Returns the original index since the layer was moved when the event is of type {@link #LAYER_MOVED} or removed when the event is of type {@link #LAYER_REMOVED}
   *
   * @return the original index since the layer was moved when the event is of type {@link #LAYER_MOVED}
   *         or the layer index before removal when the event is of type {@link #LAYER_REMOVED}.
   *         When the layer was added when the event is of type {@link #LAYER_ADDED} this method returns -1.
   */
  public int getOriginalIndex() {
    return originalIndex;
  }

  /**
   * Returns the new index of the layer when the event is of type {@link #LAYER_MOVED} or {@link #LAYER_ADDED}.
   *
   * @return the new index when the layer was moved when the event is of type {@link #LAYER_MOVED},
   *         method returns <code>-1</code> when the layer was removed when the event is of type {@link #LAYER_REMOVED},
   *         or the new index when the layer was added when the event is of type {@link #LAYER_ADDED}.
   */
  public int getNewIndex() {
    return newIndex;
  }
}
