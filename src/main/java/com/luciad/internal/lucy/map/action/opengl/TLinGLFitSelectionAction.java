package com.luciad.internal.lucy.map.action.opengl;

import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.action.TLcdGLViewFitAction;

/**
 * Attempts to fit selected 3D objects into a view.
 */
public class TLinGLFitSelectionAction extends GLSelectionFitAction {

  /**
   * Creates a fit selection action for the given view instance.
   * @param aView the View to fit.
   */
  public TLinGLFitSelectionAction(ILcdGLView aView) {
    // The fit action receives the selection bounds from the base class before it runs.
    super(aView, new TLcdGLViewFitAction(aView));
  }
}
