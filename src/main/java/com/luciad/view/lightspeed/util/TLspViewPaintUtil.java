package com.luciad.view.lightspeed.util;

import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Utility class which can be useful when using paint callbacks.
 */
public class TLspViewPaintUtil {

  /**
   * Set up an orthographic rendering with the origin on the upper-left corner instead of lower-left corner.

   * This will affect the matrices in the current {@link ILcdGLDrawable} from the {@link com.luciad.view.lightspeed.ILspView}'s context.
   * <br>
   * Usually this method is called on {@link com.luciad.view.lightspeed.style.ALspStyle#paintGeometry(ILcdGLDrawable, ILcdGLGraphicsFactory, ILspViewWorldAdapter, double, com.luciad.shape.ILcdShape)}
   * or {@link com.luciad.view.lightspeed.label.ILspLabelCallback#paintLabel(ILcdGLDrawable, TLspContext, int, String)} as the first step in the paint callback.
   * <br>
   * Note that one should call {@link #endOrthoRendering(ILcdGLDrawable)} when the paint is finished to set back the matrix stacks to the state they were in before.
   *
   * @param aGLDrawable the gl drawable
   */
  public static void beginOrthoRendering(ILcdGLDrawable aGLDrawable) {
    // Must be paired with endOrthoRendering in the same paint callback, or the drawable's matrix
    // stacks stay changed for everything painted after it.
    TLinViewUtilitiesInternal.beginFlippedYOrthoRendering(aGLDrawable);
  }

  /**
   * Set back the matrices in their original state after having used {@link #beginOrthoRendering(ILcdGLDrawable)}
   *
   * @param aGLDrawable the gl drawable
   */
  public static void endOrthoRendering(ILcdGLDrawable aGLDrawable) {
    // Restores the matrix stacks that beginOrthoRendering changed; calling it without a matching
    // begin leaves them unbalanced.
    TLinViewUtilitiesInternal.endOrthoRendering(aGLDrawable);
  }
}
