/*
 * Gives every painting stage of the view listener an empty body, so a subclass overrides only the
 * stages it handles and inherits no-ops for the rest. It holds no fields, so subclass state is all
 * there is.
 */
package com.luciad.view.opengl;

/**
 * An {@link ILcdGLViewListener} that lets each stage of the painting pass without doing anything,
 * so that a listener only overrides the stages it handles.
 */
public abstract class ALcdGLViewAdapter implements ILcdGLViewListener {

  /**
   * postInit runs once after the context is initialized, while the other four stages run on every
   * paint, so one-time OpenGL setup belongs in an override of this method.
   */
  @Override
  public void postInit(TLcdGLViewEvent aViewEvent) {
    // nothing happens at this stage unless a subclass handles it
  }

  @Override
  public void preRender(TLcdGLViewEvent aViewEvent) {
    // nothing happens at this stage unless a subclass handles it
  }

  @Override
  public void preObjectRender(TLcdGLViewEvent aViewEvent) {
    // nothing happens at this stage unless a subclass handles it
  }

  @Override
  public void postObjectRender(TLcdGLViewEvent aViewEvent) {
    // nothing happens at this stage unless a subclass handles it
  }

  @Override
  public void postRender(TLcdGLViewEvent aViewEvent) {
    // nothing happens at this stage unless a subclass handles it
  }
}
