package com.luciad.internal.view.lightspeed.editor.event;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.EventObject;

/**
 * Lifecycle event configured with an object and a {@link FocusState state}.
 */
public class LspFocusEvent extends EventObject {

  /**
   * All fields are set once in the constructor. The view has no getter and shows up only in
   * toString.
   */
  private final Object focusedObject;
  private final ILspLayer layer;
  private final ILspView view;
  private final FocusState state;

  /**
   * Enum to distinguish the <code>Focus</code> life cycle.
   */
  public enum FocusState {
    DEFOCUS, FOCUS
  }

  /**
   * Creates a focus event for the given object, layer, view and state.
   */
  public LspFocusEvent(Object aSource, Object aObject, ILspLayer aLayer, ILspView aView, FocusState aState) {
    // EventObject rejects a null source with an IllegalArgumentException.
    super(aSource);
    this.view = aView;
    this.layer = aLayer;
    this.focusedObject = aObject;
    this.state = aState;
  }

  /**
   * The object contained in this life cycle event.
   *
   * @return the object
   */
  public Object getObject() {
    return focusedObject;
  }

  /**
   * Lifecycle state
   *
   * @return the state
   */
  public FocusState getState() {
    return state;
  }

  /**
   * Gets the layer of the paint represented object.
   *
   * @return the layer
   */
  public ILspLayer getLayer() {
    return layer;
  }

  /**
   * String representation of this object
   *
   * @return the string
   */
  @Override
  public String toString() {
    // The labels in this text are fixed strings and do not follow the class or field names.
    return "TLspFocusEvent{" +
           "fObject=" + focusedObject +
           ", fLayer=" + layer +
           ", fView=" + view +
           ", fState=" + state +
           '}';
  }

}
