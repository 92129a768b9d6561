package com.luciad.internal.view.lightspeed.editor.event;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.EventObject;

/**
 * <p>Event sent to the {@link FocusListener focus listeners} when an object gets focused or defocused.</p>
 */
public class LspFocusEvent extends EventObject {

  /**
   * Whether the object gets focused or defocused.
   */
  public static enum FocusState {
    /**
     * DEFOCUS is listed before FOCUS, so it has the lower ordinal.
     */
    DEFOCUS, FOCUS
  }

  private final Object object;
  private final ILspLayer layer;
  private final ILspView view;
  private final FocusState state;

  /**
   * The source is the object that fires the event; aObject is the object whose focus changed,
   * which may differ from the source.
   */
  public LspFocusEvent(Object aSource, Object aObject, ILspLayer aLayer, ILspView aView, FocusState aState) {
    super(aSource);
    view = aView;
    layer = aLayer;
    object = aObject;
    state = aState;
  }

  /**
   * Returns the object that triggered this event.
   *
   * @return the object that triggered this event.
   */
  public Object getObject() {
    return object;
  }

  /**
   * Returns the state of focus which this event represents.
   *
   * @return the state of focus which this event represents.
   */
  public FocusState getState() {
    return state;
  }

  /**
   * Returns the layer of the object that triggered this event.
   *
   * @return the layer of the object that triggered this event.
   */
  public ILspLayer getLayer() {
    return layer;
  }

  /**
   * Returns the view of the object that triggered this event.
   *
   * @return the view of the object that triggered this event.
   */
  public ILspView getView() {
    return view;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // The text uses the field-prefixed names TLspFocusEvent and fObject rather than this class's
    // names; anything that parses log output depends on that format.
    return "TLspFocusEvent{" +
           "fObject=" + object +
           ", fLayer=" + layer +
           ", fView=" + view +
           ", fState=" + state +
           '}';
  }
}
