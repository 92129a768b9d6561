package com.luciad.internal.lucy.map.action.opengl;

import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.action.TLcdGLViewCenterAction;

/**
 * Attempts to center selected 3D objects in a view.
 */
public class TLinGLCenterSelectionAction extends GLSelectionFitAction {

  /**
   * Creates a center selection action for the given view instance.
   * @param aView the View to center.
   */
  public TLinGLCenterSelectionAction(ILcdGLView aView) {
    // The center action receives the selection bounds from the base class before it runs.
    super(aView, new TLcdGLViewCenterAction(aView));
  }
}
