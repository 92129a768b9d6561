package com.luciad.view.lightspeed.layer;

import java.util.EventObject;

/**
 * Event fired when a state property of a layer changes.
 * <p>
 * There are 5 types of state properties:
 * <ul>
 *   <li>Visibility</li>
 *   <li>Editable state</li>
 *   <li>The paint representation painter</li>
 *   <li>The paint representation editor</li>
 *   <li>Scale range</li>
 * </ul>
 * The paint representation painter and editor properties are represented by an instance of
 * the corresponding {@link TLspPaintRepresentation}.
 * </p>
 * <p>
 * This class is immutable and thread safe
 * </p>
 *
 * @see ILspLayerStateListener
 */
public class TLspLayerStateEvent extends EventObject {
  private final Type type;
  private final TLspPaintRepresentation paintRepresentation;
  private final Object oldValue;
  private final Object newValue;
  private final ILspLayer layer;

  /**
   * Types of state property changes.
   */
  public enum Type {
    /**
     * The visibility of the layer changed.
     */
    VISIBILITY_CHANGED,
    /**
     * The editable state of the layer changed.
     */
    EDITABLE_CHANGED,
    /**
     * The painter of the layer changed.
     */
    PAINTER_CHANGED,
    /**
     * The editor of the layer changed.
     */
    EDITOR_CHANGED,
    /**
     * The scale range of the layer changed.
     */
    SCALE_RANGE_CHANGED
  }

  /**
   * Creates a new event.
   *
   * @param aLayer              the layer that changed
   * @param aType               the type of state property that changed
   * @param aPaintRepresentation the paint representation
   * @param aOldValue           the old value
   * @param aNewValue           the new value
   */
  public TLspLayerStateEvent(ILspLayer aLayer, Type aType,
                             TLspPaintRepresentation aPaintRepresentation, Object aOldValue, Object aNewValue) {
    // EventObject rejects a null source with IllegalArgumentException, so a null layer fails here.
    super(aLayer);
    type = aType;
    layer = aLayer;
    paintRepresentation = aPaintRepresentation;
    oldValue = aOldValue;
    newValue = aNewValue;
  }

  /**
   * Returns the type of the layer property that changed.
   * @return the type of the property
   */
  public Type getType() {
    return type;
  }

  /**
   * Returns the paint representation whose painter or editor changed.
   * @return the paint representation of this event.
   */
  public TLspPaintRepresentation getPaintRepresentation() {
    return paintRepresentation;
  }

  /**
   * Returns the value of the property prior to the change.
   *
   * @return the value of the property prior to the state change.
   */
  public Object getOldValue() {
    return oldValue;
  }

  /**
   * Returns the value of the property after the change.
   *
   * @return the new value of the property after the state change.
   */
  public Object getNewValue() {
    return newValue;
  }

  /**
   * Returns the layer whose state changed.
   *
   * @return the changed layer.
   */
  public ILspLayer getLayer() {
    return layer;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLspLayerStateEvent that = (TLspLayerStateEvent) o;

    if (type != that.type) return false;
    // Throws NullPointerException when this event's layer is null; equals does no null check on
    // the layer.
    if (!layer.equals(that.layer)) return false;
    if (newValue != null ? !newValue.equals(that.newValue) : that.newValue != null) return false;
    if (oldValue != null ? !oldValue.equals(that.oldValue) : that.oldValue != null) return false;
    // A null paint representation only equals another null paint representation.
    if (paintRepresentation != null ? !paintRepresentation.equals(that.paintRepresentation) : that.paintRepresentation != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Old and new values are left out of the hash, so events differing only in values share a hash
    // code; this still agrees with equals.
    int result = type.hashCode();
    // A null paint representation contributes zero to the hash.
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
