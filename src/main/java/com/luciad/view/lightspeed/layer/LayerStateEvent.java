package com.luciad.view.lightspeed.layer;

import java.util.EventObject;

/**
 * An event object with additional context of the
 * paint representation of the layer you are listening to.
 */

public class LayerStateEvent extends EventObject {

  private final TLspLayerStateEvent.Type type;
  private final TLspPaintRepresentation paintRepresentation;
  private final Object oldValue;
  private final Object newValue;
  private final ILspLayer layer;

  /**
   * Constructor.
   *
   * @param aLayer              the layer on which the event occurred.
   * @param aType               the type of event.
   * @param aPaintRepresentation the relevant paint representation.
   * @param aOldValue           the old value of the property before the event.
   * @param aNewValue           the new value of the property after the event.
   */
  public LayerStateEvent(ILspLayer aLayer,
                         TLspLayerStateEvent.Type aType,
                         TLspPaintRepresentation aPaintRepresentation,
                         Object aOldValue,
                         Object aNewValue) {
    // EventObject rejects a null source with IllegalArgumentException, so the layer is never null
    // here.
    super(aLayer);

    type = aType;
    layer = aLayer;
    paintRepresentation = aPaintRepresentation;
    oldValue = aOldValue;
    newValue = aNewValue;
  }

  /**
   * Returns the type of event.
   *
   * @return the type of event.
   */
  public TLspLayerStateEvent.Type getType() {
    return type;
  }

  /**
   * Returns the paint representation of the event.
   *
   * @return the paint representation of the event.
   */
  public TLspPaintRepresentation getPaintRepresentation() {
    return paintRepresentation;
  }

  /**
   * Returns the old value of the event.
   *
   * @return the old value of the event.
   */
  public Object getOldValue() {
    return oldValue;
  }

  /**
   * Returns the new value of the event.
   *
   * @return the new value of the event.
   */
  public Object getNewValue() {
    return newValue;
  }

  /**
   * Returns the layer.
   *
   * @return the layer.
   */
  public ILspLayer getLayer() {
    return layer;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because getClass is compared, an instance of a subclass never equals an instance of this
    // class.
    if (o == null || getClass() != o.getClass()) return false;

    LayerStateEvent that = (LayerStateEvent) o;

    if (type != that.type) return false;
    if (!layer.equals(that.layer)) return false;
    if (newValue != null ? !newValue.equals(that.newValue) : that.newValue != null) return false;
    if (oldValue != null ? !oldValue.equals(that.oldValue) : that.oldValue != null) return false;
    // TLspPaintRepresentation does not override equals, so this is an identity check; it holds for
    // instances from getOrCreate with the same name and id.
    if (!paintRepresentation.equals(that.paintRepresentation)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Old and new values are left out of the hash; equal events still hash alike because equals
    // also compares type, representation and layer.
    int result = type.hashCode();
    result = 31 * result + paintRepresentation.hashCode();
    result = 31 * result + layer.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TLspLayerStateEvent{" +
        "Type=" + type +
        ", TLspPaintRepresentation=" + paintRepresentation +
        ", OldValue=" + oldValue +
        ", NewValue=" + newValue +
        ", Layer=" + layer +
        '}';
  }
}
