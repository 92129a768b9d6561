/*
 * Pairs an AWT component with the drawable that paints in it. Both are set once at construction
 * and handed back unchanged by the getters, with no null checks.
 */
package com.luciad.view.opengl.binding;

import java.awt.Component;

/**
 * What a drawable factory creates for the screen: the AWT or Swing component to put in a window,
 * and the {@link ILcdGLDrawable} that paints in it.
 */
public class TLcdGLDrawableHolder {

  private final Component fComponent;
  private final ILcdGLDrawable fGLDrawable;

  public TLcdGLDrawableHolder(Component aComponent, ILcdGLDrawable aGLDrawable) {
    fComponent = aComponent;
    fGLDrawable = aGLDrawable;
  }

  public Component getComponent() {
    return fComponent;
  }

  public ILcdGLDrawable getGLDrawable() {
    return fGLDrawable;
  }
}
