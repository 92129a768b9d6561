/*
 * Event describing a focus change: the focused object, its layer and view, and the new FocusState,
 * besides the source held by EventObject. All fields are final and set once.
 */
package com.luciad.internal.view.focus;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.EventObject;

public class LayerFocusEvent extends EventObject {

  private final Object focusObject;
  private final ILspLayer layer;
  private final ILspView view;
  private final FocusState state;

  /**
   * Arguments are stored as given, and EventObject rejects a null source.
   */
  public LayerFocusEvent(Object source, Object focusObject, ILspLayer layer, ILspView view, FocusState state) {
    super(source);
    this.view = view;
    this.layer = layer;
    this.focusObject = focusObject;
    this.state = state;
  }

  public Object getObject() {
    return focusObject;
  }

  public FocusState getState() {
    return state;
  }

  public ILspLayer getLayer() {
    return layer;
  }

  public ILspView getView() {
    return view;
  }

  @Override
  public String toString() {
    return "TLspFocusEvent{" +
           "fObject=" + focusObject +
           ", fLayer=" + layer +
           ", fView=" + view +
           ", fState=" + state +
           '}';
  }
}
