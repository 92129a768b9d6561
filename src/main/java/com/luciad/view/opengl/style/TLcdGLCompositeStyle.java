/*
 * Builds one style out of several. Each child style keeps its own setup, and this class only sets
 * the order in which they run. setUp goes through the list front to back and cleanUp goes back to
 * front, so each child undoes its OpenGL state in the opposite order to how it was applied. The
 * provider method hands back the composite itself, so the same list is used for every object.
 */
package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A style made of other styles: {@link #setUp} sets them up in the order they were added,
 * {@link #cleanUp} cleans them up in the reverse order.
 */
public class TLcdGLCompositeStyle extends ALcdGLObjectStyle implements ILcdGLObjectStyleProvider<TLcdGLCompositeStyle> {

  /**
   * The order of this list is the setup order, and the reverse of the cleanup order. The same
   * style may appear more than once.
   */
  private final List<ILcdGLStyle> styles = new ArrayList<ILcdGLStyle>();

  public TLcdGLCompositeStyle() {
  }

  public void addStyle(ILcdGLStyle aStyle) {
    styles.add(aStyle);
  }

  public void removeStyle(ILcdGLStyle aStyle) {
    // Only the first occurrence is removed, matched by equals. Nothing happens when the style is
    // not in the list.
    styles.remove(aStyle);
  }

  public int getStyleCount() {
    return styles.size();
  }

  public ILcdGLStyle getStyle(int aIndex) {
    return styles.get(aIndex);
  }

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                    ILcdGLContext aContext) {
    for (ILcdGLStyle style : styles) {
      style.setUp(aGLDrawable, aObject, aPaintMode, aStyleMode, aContext);
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                      ILcdGLContext aContext) {
    // Going in reverse matters for children that push OpenGL attributes. With styles A then B,
    // setUp runs A, B and cleanUp runs B, A, so each glPopAttrib matches its own glPushAttrib.
    for (int i = styles.size() - 1; i >= 0; i--) {
      styles.get(i).cleanUp(aGLDrawable, aObject, aPaintMode, aStyleMode, aContext);
    }
  }

  /**
   * Sets up the styles for no particular object.
   */
  @Override
  protected void setUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aContext) {
    // Every child receives a null object, paint mode and style mode here, so children reached this
    // way must accept those nulls.
    setUp(aGLDrawable, null, null, null, aContext);
  }

  @Override
  protected void cleanUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aContext) {
    cleanUp(aGLDrawable, null, null, null, aContext);
  }

  @Override
  public TLcdGLCompositeStyle getStyle(Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext) {
    return this;
  }
}
