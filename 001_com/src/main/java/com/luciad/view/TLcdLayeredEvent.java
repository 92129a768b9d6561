package com.luciad.view;

import com.luciad.util.ALcdDispatchableEvent;

import java.util.EventListener;

/**
 * <code>TLcdLayeredEvent</code> is a notification event which reports the changes within an
 * ILcdLayered such as MapModel when ILcdLayers are added, removed, moved.
 * <p>
 * @see ILcdLayered
 * @see ILcdLayer
 * @see ILcdLayeredListener
 */
public class TLcdLayeredEvent extends ALcdDispatchableEvent {

  // Type of the event: 3 = added, 5 = removed, 9 = moved, 17 = all removed
  private int eventId = -1;
  private ILcdLayered layered;      // the Object that is the source of this event
  private ILcdLayer layer;
  /**
   * Both indices stay -1 when the three-argument constructor is used.
   */
  private int originalIndex = -1;
  private int newIndex = -1;

  /**
   * Creates new instance of TLcdLayeredEvent.
   * The source (getSource()) property of the event is set to <code>null</code>.
   */
  public TLcdLayeredEvent() {
    // Leaves the type at -1, which toString reports as "?", and leaves the layered and the layer
    // at null.
    super(null);
  }

  /**
   * Creates new instance of TLcdLayeredEvent.
   * The source (getSource()) property of the event is set to <code>aLayered</code>.
   * @param aLayered the ILcdLayered Object that is the source of this event.
   * @param aId the type of the event: 3 (layer added), 5 (layer removed), 9 (layer moved) or 17 (all removed).
   * @param aLayer the layer source or new location of the layer.
   */
  public TLcdLayeredEvent(ILcdLayered aLayered, int aId,
                          ILcdLayer aLayer) {
    // The event source and getLayered() hold the same object.
    super(aLayered);
    eventId = aId;
    this.layered = aLayered;
    this.layer = aLayer;
  }

  /**
   * Creates new instance of TLcdLayeredEvent.
   * The source (getSource()) property of the event is set to <code>aLayered</code>.
   * @param aLayered the ILcdLayered Object that is the source of this event.
   * @param aId the type of the event: 3 (layer added), 5 (layer removed), 9 (layer moved) or 17 (all removed).
   * @param aLayer the layer source or new location of the layer.
   * @param aOriginalIndex the index of the <code>aLayer</code> before the change.
   * @param aNewIndex the index of the <code>aLayer</code> after the change.
   */
  public TLcdLayeredEvent(ILcdLayered aLayered, int aId,
                          ILcdLayer aLayer, int aOriginalIndex, int aNewIndex) {
    super(aLayered);
    this.layered = aLayered;
    this.layer = aLayer;
    this.eventId = aId;
    this.originalIndex = aOriginalIndex;
    this.newIndex = aNewIndex;
  }

  /**
   * The listener must implement ILcdLayeredListener; any other type fails on this cast with a
   * ClassCastException.
   */
  @Override
  public void dispatch(EventListener aLs) {
    ((ILcdLayeredListener) aLs).layeredStateChanged(this);
  }

  /**
   * Returns the type of event.
   * @return the type of event.
   */
  public int getID() {
    return this.eventId;
  }

  /**
   * Returns the ILcdLayered Object that represents the source of the event.
   * @return the ILcdLayered Object that represents the source of the event.
   */
  public ILcdLayered getLayered() {
    return this.layered;
  }

  /**
   * Returns the ILcdLayer that is source of this event.
   * @return the ILcdLayer that is source of this event.
   */
  public ILcdLayer getLayer() {
    return this.layer;
  }

  @Override
  public String toString() {
    String string_id = "?";
    // Ids other than 3, 5, 9 and 17, including the default -1, keep the "?" label.
    switch (eventId) {
      case 5:
        string_id = "LAYER_REMOVED";
        break;
      case 3:
        string_id = "LAYER_ADDED";
        break;
      case 9:
        string_id = "LAYER_MOVED";
        break;
      case 17:
        string_id = "ALL_REMOVED";
        break;
    }
    return "TLcdLayeredEvent: " + string_id + " src: " + getLayered();
  }

  /**
   * Returns the original index of the ILcdLayer that is source of this event.
   * @return the original index, or -1 if it does not apply.
   */
  public int getOriginalIndex() {
    return originalIndex;
  }

  /**
   * Returns the new index of the ILcdLayer that is source of this event.
   * @return the new index, or -1 if it does not apply.
   */
  public int getNewIndex() {
    return newIndex;
  }
}
