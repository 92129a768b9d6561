/*
 * Carries the painting view as the event source and an int stage id. getView casts the source
 * back, which always succeeds because the only constructor takes an ILcdGLView.
 */
package com.luciad.view.opengl;

import java.util.EventObject;

/**
 * The event with which an {@link ILcdGLView} tells its {@link ILcdGLViewListener}s about a stage
 * of its painting.
 */
public class TLcdGLViewEvent extends EventObject {

  private final int fID;

  /**
   * @param aView the view that paints
   * @param aID   the stage of the painting
   */
  public TLcdGLViewEvent(ILcdGLView aView, int aID) {
    super(aView);
    fID = aID;
  }

  /**
   * @return the view that paints
   */
  public ILcdGLView getView() {
    return (ILcdGLView) getSource();
  }

  /**
   * @return the stage of the painting
   */
  public int getID() {
    return fID;
  }
}
