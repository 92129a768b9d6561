package com.luciad.view.lightspeed.layer;

import java.util.EventObject;

/**
 * An event object with additional context of the
 * paint representation state of the layer you are listening to.
 */

public class LayerStateChange extends EventObject {

  private final TLspLayerPaintStateEvent.Type type;
  private final TLspPaintRepresentationState paintRepresentationState;
  private final Object oldValue;
  private final Object newValue;
  private final ILspLayer layer;

  /**
   * Constructor.
   *
   * @param aLayer                    the layer on which the event occurred.
   * @param aType                     the type of event.
   * @param aPaintRepresentationState the relevant paint representation state.
   * @param aOldValue                 the old value of the property before the event.
   * @param aNewValue                 the new value of the property after the event.
   */
  public LayerStateChange(ILspLayer aLayer,
                          TLspLayerPaintStateEvent.Type aType,
                          TLspPaintRepresentationState aPaintRepresentationState,
                          Object aOldValue,
                          Object aNewValue) {
    // EventObject rejects a null source with IllegalArgumentException, so the layer is never null
    // here.
    super(aLayer);

    type = aType;
    layer = aLayer;
    paintRepresentationState = aPaintRepresentationState;
    oldValue = aOldValue;
    newValue = aNewValue;
  }

  /**
   * Returns the type of event.
   *
   * @return the type of event.
   */
  public TLspLayerPaintStateEvent.Type getType() {
    return type;
  }

  /**
   * Returns the paint representation state of the event.
   *
   * @return the paint representation state of the event.
   */
  public TLspPaintRepresentationState getPaintRepresentationState() {
    return paintRepresentationState;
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

    LayerStateChange that = (LayerStateChange) o;

    if (type != that.type) return false;
    if (!layer.equals(that.layer)) return false;
    // Null-safe: two null old values, or two null new values, count as equal.
    if (newValue != null ? !newValue.equals(that.newValue) : that.newValue != null) return false;
    if (oldValue != null ? !oldValue.equals(that.oldValue) : that.oldValue != null) return false;
    // TLspPaintRepresentationState does not override equals, so this is an identity check; instances
    // from of() are shared, which keeps it consistent.
    if (!paintRepresentationState.equals(that.paintRepresentationState)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Old and new values are left out of the hash; equal events still hash alike because equals
    // also compares type, state and layer.
    int result = type.hashCode();
    result = 31 * result + paintRepresentationState.hashCode();
    result = 31 * result + layer.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TLspLayerPaintStateEvent{" +
        "Type=" + type +
        ", TLspPaintRepresentationState=" + paintRepresentationState +
        ", OldValue=" + oldValue +
        ", NewValue=" + newValue +
        ", Layer=" + layer +
        '}';
  }
}
