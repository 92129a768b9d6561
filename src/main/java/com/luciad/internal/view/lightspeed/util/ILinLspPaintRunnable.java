package com.luciad.internal.view.lightspeed.util;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Callback that is given the view and drawable at the moment the paint work is executed.
 */
public interface ILinLspPaintRunnable {

  /**
   * Performs the paint work.
   *
   * @param aView    the current view
   * @param aDrawable the current drawable upon which to paint.
   */
  void run(ILspView aView, ILcdGLDrawable aDrawable);
}
