package com.luciad.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYView;

import java.util.EventObject;

/**
 * This event is passed to the <code>ILcdGXYAsynchronousPaintListener</code> when calls
 * to the <code>ILcdGXYAsynchronousPaintListener.asynchronousPaintStateChanged</code> method
 * are done. The event can return the relevant paint transaction state, a reference
 * to the layer in question and a reference to the view that is being painted to.
 */
public class TLcdGXYAsynchronousPaintEvent extends EventObject{

  /**
   * Indicates that a paint transaction has started for a certain layer.
   */
  public final static int STARTED = 1;

  /**
   * Indicates that a paint transaction has finished for a certain layer.
   */
  public final static int FINISHED = 2;

  /**
   * Only STARTED and FINISHED are defined; the constructor does not check the value.
   */
  private final int state;

  private final ILcdGXYAsynchronousLayerWrapper layer;

  private final ILcdGXYView gxyView;

  public TLcdGXYAsynchronousPaintEvent(Object aSource, int aState, ILcdGXYAsynchronousLayerWrapper aLayer, ILcdGXYView aGXYView){
    super(aSource);
    state = aState;
    layer = aLayer;
    gxyView = aGXYView;
  }

  /**
   * Returns the state of the operation.
   * @return STARTED if the operation has started, FINISHED if the operation has finished.
   */
  public int getState() {
    return state;
  }

  /**
   * Returns the layer this event is about.
   * @return The layer this event is about.
   */
  public ILcdGXYAsynchronousLayerWrapper getLayer() {
    return layer;
  }

  /**
   * Returns the view that is being painted to.
   * @return The view that is being painted to.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  @Override
  public String toString() {
    // Any state other than STARTED prints as "finished".
    return getClass().getName() + "[source=" + source +
        ",state=" + (state == STARTED ? "started" : "finished") +
        ",view=" + gxyView +
        ",layer=" + layer + "]";
  }
}
