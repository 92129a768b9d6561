package com.luciad.view.gxy.asynchronous;

import java.util.EventObject;

import com.luciad.view.gxy.ILcdGXYView;

/**
 * <p>An <code>AsynchronousPaintStateEvent</code> is delivered to <code>PaintStateListeners</code>.
 * It stores the state of the asynchronous paint process, the layer being painted and the view
 * on which the paint takes place.
 * </p>
 */
public class AsynchronousPaintStateEvent extends EventObject {
  /**
   * Indicates that the asynchronous paint process has been started.
   * 
   * @see #getState()
   */
  public static final int STARTED = 1;

  /**
   * Indicates that the asynchronous paint process has been finished.
   * 
   * @see #getState()
   */
  public static final int FINISHED = 2;

  /**
   * The state is expected to be STARTED or FINISHED. The constructor does not check this.
   */
  private final int state;

  private final PaintableLayer layer;
  private final ILcdGXYView view;

  /**
   * Constructs an <code>AsynchronousPaintStateEvent</code> object with the given parameters.
   * 
   * @param aSource The source object.
   * @param aState The state of the asynchronous paint event.
   * @param aLayer The layer that is currently being painted.
   * @param aView The <code>GXYView</code> on which the current paint is taking place.
   */
  public AsynchronousPaintStateEvent(Object aSource, int aState, PaintableLayer aLayer, ILcdGXYView aView) {
    super(aSource);
    state = aState;
    layer = aLayer;
    view = aView;
  }

  /**
   * Returns the paint state carried by this event.
   * 
   * @return The current state.
   * 
   * @see #STARTED
   * @see #FINISHED
   */
  public int getState() {
    return state;
  }

  /**
   * Returns the layer that is currently being painted.
   * 
   * @return The layer that is currently being painted.
   */
  public PaintableLayer getLayer() {
    return layer;
  }

  /**
   * Returns the <code>GXYView</code> on which the current paint is taking place.
   * 
   * @return The <code>GXYView</code> on which the current paint is taking place.
   */
  public ILcdGXYView getGXYView() {
    return view;
  }

  @Override
  public String toString() {
    // toString prints any state other than STARTED as "finished", so an invalid value is reported
    // as finished.
    return getClass().getName() +
           "[source=" + source +
           ",state=" + (state == STARTED ? "started" : "finished") +
           ",view=" + view +
           ",layer=" + layer + "]";
  }
}
