/*
 * Lets a style ignore the object, the paint mode and the style mode. The two public ILcdGLStyle
 * methods drop those arguments and forward to protected two-argument hooks, so one subclass
 * instance paints every object alike. A subclass only implements the hooks, and the pairing of
 * setUp with cleanUp that ILcdGLStyle requires carries over to them unchanged.
 */
package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * A style that is the same for every object it paints: {@link #setUp(ILcdGLDrawable, Object, ILcdGLPaintMode,
 * ILcdGLStyleMode, ILcdGLContext)} and {@link #cleanUp(ILcdGLDrawable, Object, ILcdGLPaintMode, ILcdGLStyleMode,
 * ILcdGLContext)} hand on to {@link #setUp(ILcdGLDrawable, ILcdGLContext)} and
 * {@link #cleanUp(ILcdGLDrawable, ILcdGLContext)}, which change and restore the OpenGL state. Each concrete style is
 * its own {@link ILcdGLObjectStyleProvider}: it hands out itself.
 */
public abstract class ALcdGLObjectStyle implements ILcdGLStyle {

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                    ILcdGLContext aContext) {
    // The object and both modes are dropped here, so a subclass cannot vary its state by object or
    // by fill versus outline.
    setUp(aGLDrawable, aContext);
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                      ILcdGLContext aContext) {
    // Runs after painting with the same drawable and context as the matching setUp, so the hook
    // can undo exactly what its setUp changed.
    cleanUp(aGLDrawable, aContext);
  }

  /**
   * Sets the OpenGL state of this style.
   */
  protected abstract void setUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aContext);

  /**
   * Restores the OpenGL state that {@link #setUp(ILcdGLDrawable, ILcdGLContext)} changed.
   */
  protected abstract void cleanUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aContext);
}
