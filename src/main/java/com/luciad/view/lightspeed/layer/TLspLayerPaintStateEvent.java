package com.luciad.view.lightspeed.layer;

import java.util.EventObject;

/**
 * Layer paint state event class describes which paint state of a layer changes and how it changed.
 *
 * @see ILspLayerStateListener
 */
public class TLspLayerPaintStateEvent extends EventObject {
  private final TLspLayerPaintStateEvent.Type type;
  private final TLspPaintRepresentationState paintRepresentationState;
  private final Object oldValue;
  private final Object newValue;
  private final ILspLayer layer;

  /**
   * The paint state types
   */
  public enum Type {
    /**
     * The paint representation state associated with the layer has changed its visible state.
     */
    VISIBILITY_CHANGED,

    /**
     * The paint representation state associated with the layer has changed its styler.
     */
    STYLER_CHANGED,
  }

  /**
   * Constructs a new layer paint state event object.
   *
   * @param aLayer            the layer associated with this event
   * @param aType             the type id of the event
   * @param aPaintRepresentationState the paint representation state associated with this event
   * @param aOldValue         the old value
   * @param aNewValue         the new value
   */
  public TLspLayerPaintStateEvent(ILspLayer aLayer, TLspLayerPaintStateEvent.Type aType, TLspPaintRepresentationState aPaintRepresentationState, Object aOldValue, Object aNewValue) {
    super(aLayer);
    this.type = aType;
    this.layer = aLayer;
    this.paintRepresentationState = aPaintRepresentationState;
    this.oldValue = aOldValue;
    this.newValue = aNewValue;
  }

  /**
   * Returns the type of this state change event.
   *
   * @return the type of this state change event.
   */
  public TLspLayerPaintStateEvent.Type getType() {
    return type;
  }

  /**
   * Returns the paint representation state.
   *
   * @return the paint representation state.
   */
  public TLspPaintRepresentationState getPaintRepresentationState() {
    return paintRepresentationState;
  }

  /**
   * Returns the old value of the state.
   *
   * @return the old value of the state.
   */
  public Object getOldValue() {
    return oldValue;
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
    // Uses exact class comparison, so a subclass event never equals an instance of this class.
    if (o == null || getClass() != o.getClass()) return false;

    TLspLayerPaintStateEvent that = (TLspLayerPaintStateEvent) o;

    if (type != that.type) return false;
    // Layer and paint representation state are dereferenced without null checks, so both must be
    // non-null for equals and hashCode to work.
    if (!layer.equals(that.layer)) return false;
    if (newValue != null ? !newValue.equals(that.newValue) : that.newValue != null) return false;
    if (oldValue != null ? !oldValue.equals(that.oldValue) : that.oldValue != null) return false;
    if (!paintRepresentationState.equals(that.paintRepresentationState)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Only type, state and layer are hashed. The old and new values are left out, which is still
    // consistent with equals because equal events share these three fields.
    int result = type.hashCode();
    result = 31 * result + paintRepresentationState.hashCode();
    result = 31 * result + layer.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TLspLayerPaintStateEvent{" +
           "Type=" + type +
           ", PaintRepresentationState=" + paintRepresentationState +
           ", OldValue=" + oldValue +
           ", NewValue=" + newValue +
           ", Layer=" + layer +
           '}';
  }
}
