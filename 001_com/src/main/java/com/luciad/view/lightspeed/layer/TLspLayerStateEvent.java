package com.luciad.view.lightspeed.layer;

import java.util.EventObject;

/**
 * Layer state event class describes which state of a layer changes and how it changed.
 *
 * @see ILspLayerStateListener
 */
public class TLspLayerStateEvent extends EventObject {
  private final TLspLayerStateEvent.Type type;
  private final TLspPaintRepresentation paintRepresentation;
  private final Object oldValue;
  private final Object newValue;
  private final ILspLayer layer;

  /**
   * The layer state types
   */
  public enum Type {
    /**
     * The layer has changed its visible state.
     */
    VISIBILITY_CHANGED,

    /**
     * The layer has changed its editable state.
     */
    EDITABLE_CHANGED,

    /**
     * The layer has changed its painter.
     */
    PAINTER_CHANGED,

    /**
     * The layer has changed its editor.
     */
    EDITOR_CHANGED,

    /**
     * The layer scale range changed.
     */
    SCALE_RANGE_CHANGED
  }

  /**
   * Constructs a new layer state event object.
   *
   * @param aLayer            the layer associated with this event
   * @param aType              the type id of the event
   * @param aPaintRepresentation the paint representation associated with this event
   * @param aOldValue         the old value
   * @param aNewValue         the new value
   */
  public TLspLayerStateEvent(ILspLayer aLayer, TLspLayerStateEvent.Type aType, TLspPaintRepresentation aPaintRepresentation, Object aOldValue, Object aNewValue) {
    super(aLayer);
    this.type = aType;
    this.layer = aLayer;
    this.paintRepresentation = aPaintRepresentation;
    this.oldValue = aOldValue;
    this.newValue = aNewValue;
  }

  /**
   * Returns the type of this state change event.
   *
   * @return the type of this state change event.
   */
  public TLspLayerStateEvent.Type getType() {
    return type;
  }

  /**
   * Returns the paint representation that changed its state.
   *
   * @return the paint representation that changed its state.
   */
  public TLspPaintRepresentation getPaintRepresentation() {
    return paintRepresentation;
  }

  /**
   * Returns the new value of the state.
   *
   * @return the new value of the state.
   */
  public Object getNewValue() {
    return newValue;
  }

  /**
   * Returns the layer that changed its state.
   *
   * @return the layer that changed its state.
   */
  public ILspLayer getLayer() {
    return layer;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses exact class comparison, like the paint state event.
    if (o == null || getClass() != o.getClass()) return false;

    TLspLayerStateEvent that = (TLspLayerStateEvent) o;

    if (type != that.type) return false;
    // The layer must be non-null here; a null one makes equals and hashCode throw.
    if (!layer.equals(that.layer)) return false;
    if (newValue != null ? !newValue.equals(that.newValue) : that.newValue != null) return false;
    if (oldValue != null ? !oldValue.equals(that.oldValue) : that.oldValue != null) return false;
    if (paintRepresentation != null ? !paintRepresentation.equals(that.paintRepresentation) : that.paintRepresentation != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // The old and new values are left out of the hash, which is still consistent with equals.
    int result = type.hashCode();
    result = 31 * result + (paintRepresentation != null ? paintRepresentation.hashCode() : 0);
    result = 31 * result + layer.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TLspLayerStateEvent{" +
           "Type=" + type +
           ", PaintRepresentation=" + paintRepresentation +
           ", OldValue=" + oldValue +
           ", NewValue=" + newValue +
           ", Layer=" + layer +
           '}';
  }
}
