package com.luciad.internal.lucy.opengl;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.ALcdGLObjectStyle;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.ILcdGLStyleMode;

/**
 * Style provider that delegates to the selection style provider for objects painted as selected,
 * and to the default style provider otherwise.
 */
public class OutlineStyleProvider<T extends ALcdGLObjectStyle> implements ILcdGLObjectStyleProvider<T> {

  private final ILcdGLObjectStyleProvider<T> defaultStyleProvider;
  private final ILcdGLObjectStyleProvider<T> selectionStyleProvider;

  /**
   * Constructs a new OutlineStyleProvider with the given style providers.
   *
   * @param aDefaultStyleProvider   the default style provider.
   * @param aSelectionStyleProvider the selection style provider.
   */
  public OutlineStyleProvider(ILcdGLObjectStyleProvider<T> aDefaultStyleProvider,
                              ILcdGLObjectStyleProvider<T> aSelectionStyleProvider) {
    defaultStyleProvider = aDefaultStyleProvider;
    selectionStyleProvider = aSelectionStyleProvider;
  }

  /**
   * The delegate is chosen on every call from isPaintAsSelected. Both providers receive the same
   * arguments unchanged, so a provider may itself act on the paint or style mode.
   */
  @Override
  public T getStyle(Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext) {
    if (aPaintMode.isPaintAsSelected()) {
      return selectionStyleProvider.getStyle(aObject, aPaintMode, aStyleMode, aContext);
    }
    return defaultStyleProvider.getStyle(aObject, aPaintMode, aStyleMode, aContext);
  }

  /**
   * Returns the default style provider.
   *
   * @return the default style provider.
   */
  public ILcdGLObjectStyleProvider<T> getDefaultStyleProvider() {
    // Returns the provider given at construction; it is final and never replaced.
    return defaultStyleProvider;
  }

  /**
   * Returns the selection style provider.
   *
   * @return the selection style provider.
   */
  public ILcdGLObjectStyleProvider<T> getSelectionStyleProvider() {
    return selectionStyleProvider;
  }
}
