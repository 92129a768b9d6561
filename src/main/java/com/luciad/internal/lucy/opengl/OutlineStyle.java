/*
 * Wraps two GL styles and forwards setUp and cleanUp to one of them, chosen by whether the paint
 * mode says the object is painted as selected. Because both methods branch on the same test, the
 * style that was set up for an object is the one that gets cleaned up, provided the same paint
 * mode is passed to both calls.
 */
package com.luciad.internal.lucy.opengl;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.ILcdGLStyleMode;

/**
 * Style that delegates to the selection style for objects painted as selected,
 * and to the default style otherwise.
 */
public class OutlineStyle implements ILcdGLStyle {

  private ILcdGLStyle defaultStyle;
  private ILcdGLStyle selectionStyle;

  public OutlineStyle(ILcdGLStyle aDefaultStyle,
                      ILcdGLStyle aSelectionStyle) {
    defaultStyle = aDefaultStyle;
    selectionStyle = aSelectionStyle;
  }

  public ILcdGLStyle getDefaultStyle() {
    return defaultStyle;
  }

  public ILcdGLStyle getSelectionStyle() {
    return selectionStyle;
  }

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aGLContext) {
    // Selected painting goes to the selection style; any mode where isPaintAsSelected is false
    // goes to the default style.
    if (aMode.isPaintAsSelected()) {
      selectionStyle.setUp(aGLDrawable, aObject, aMode, aStyleMode, aGLContext);
    } else {
      defaultStyle.setUp(aGLDrawable, aObject, aMode, aStyleMode, aGLContext);
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aGLContext) {
    if (aMode.isPaintAsSelected()) {
      selectionStyle.cleanUp(aGLDrawable, aObject, aMode, aStyleMode, aGLContext);
    } else {
      defaultStyle.cleanUp(aGLDrawable, aObject, aMode, aStyleMode, aGLContext);
    }
  }
}
