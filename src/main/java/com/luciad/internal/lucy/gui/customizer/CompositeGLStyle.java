/*
 * Applies a list of GL styles as one: setUp and cleanUp each forward to every contained style in
 * insertion order (cleanup is not reversed), and the getters return the first color or line style
 * found in that list.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGLColorStyle;
import com.luciad.view.opengl.style.TLcdGLLineStyle;

import java.util.ArrayList;

/**
 * GL style that sets up and cleans up a list of styles in order.
 */
public class CompositeGLStyle implements ILcdGLStyle {

  /**
   * May hold duplicates; when empty, setUp and cleanUp do nothing.
   */
  private ArrayList<ILcdGLStyle> styles = new ArrayList<ILcdGLStyle>();

  public void addStyle(ILcdGLStyle aStyle) {
    styles.add(aStyle);
  }

  public void setUp(ILcdGLDrawable aILcdGLDrawable, Object o, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLStyleMode aILcdGLStyleMode, ILcdGLContext aILcdGLContext) {
    for (ILcdGLStyle style : styles) {
      style.setUp(aILcdGLDrawable, o, aILcdGLPaintMode, aILcdGLStyleMode, aILcdGLContext);
    }
  }

  public ILcdGLStyle getColorStyle() {
    for (ILcdGLStyle style : styles) {
      if (style instanceof TLcdGLColorStyle) {
        return style;
      }
    }
    // Reached when no TLcdGLColorStyle was added.
    return null;
  }

  public ILcdGLStyle getLineStyle() {
    for (ILcdGLStyle style : styles) {
      if (style instanceof TLcdGLLineStyle) {
        return style;
      }
    }
    return null;
  }

  public void cleanUp(ILcdGLDrawable aILcdGLDrawable, Object o, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLStyleMode aILcdGLStyleMode, ILcdGLContext aILcdGLContext) {
    for (ILcdGLStyle style : styles) {
      style.cleanUp(aILcdGLDrawable, o, aILcdGLPaintMode, aILcdGLStyleMode, aILcdGLContext);
    }
  }

  public void removeStyle(ILcdGLStyle aStyle) {
    // Removes only the first occurrence equal to aStyle; a style not in the list leaves it
    // unchanged.
    styles.remove(aStyle);
  }
}
