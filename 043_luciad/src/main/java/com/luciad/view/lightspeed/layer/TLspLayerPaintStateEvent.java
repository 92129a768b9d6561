package com.luciad.view.lightspeed.layer;

import java.util.EventObject;

/**
 * An ILspLayer event class to notify listeners of a change of a property of a paint representation state of a layer.
 *
 * This event contains the old and the new value of the changed property.
 */
public class TLspLayerPaintStateEvent extends EventObject {

  /**
   * An enumeration of potential change types
   */
  public enum Type {
    /**
     * Indicates that the visibility has changed
     */
    VISIBILITY_CHANGED,

    /**
     * Indicates that the styler has changed
     */
    STYLER_CHANGED
  };

  private final Type type;
  private final TLspPaintRepresentationState paintRepresentationState;
  private final Object oldValue;
  private final Object newValue;
  private final ILspLayer layer;

  /**
   * Constructs a ILspLayer event instance.
   * @param aLayer the event's source
   * @param aType the type of change
   * @param aPaintRepresentationState the paint representation state to which the event applies
   * @param aOldValue the previous value of the property that is changing
   * @param aNewValue the new value of the property that is changing
   */
  public TLspLayerPaintStateEvent( ILspLayer aLayer, Type aType, TLspPaintRepresentationState aPaintRepresentationState, Object aOldValue, Object aNewValue) {
    super( aLayer );
    type = aType;
    layer = aLayer;
    paintRepresentationState = aPaintRepresentationState;
    oldValue = aOldValue;
    newValue = aNewValue;
  }

  public Type getType() {
    return type;
  }

  public TLspPaintRepresentationState getPaintRepresentationState() {
    return paintRepresentationState;
  }

  public Object getOldValue() {
    return oldValue;
  }

  public Object getNewValue() {
    return newValue;
  }

  public ILspLayer getLayer() {
    return layer;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }

    TLspLayerPaintStateEvent that = (TLspLayerPaintStateEvent) o;

    if ( type != that.type ) {
      return false;
    }
    // layer and paintRepresentationState are dereferenced without a null check, so a null value
    // throws here.
    if ( !layer.equals( that.layer ) ) {
      return false;
    }
    if ( newValue != null ? !newValue.equals( that.newValue ) : that.newValue != null ) {
      return false;
    }
    if ( oldValue != null ? !oldValue.equals( that.oldValue ) : that.oldValue != null ) {
      return false;
    }
    if ( !paintRepresentationState.equals( that.paintRepresentationState ) ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // The old and new values are left out of the hash. That stays consistent with equals, but
    // events that differ only in these values collide.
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
