package com.luciad.view.opengl;

/**
 * Stand-in for the old OpenGL 3D view module (not rebuilt: a renderer): a transparency capable view
 * listener that lets each stage pass, so that a listener only overrides the stages it handles.
 */
public abstract class ALcdGLTransparencyCapableViewAdapter extends ALcdGLViewAdapter implements ILcdGLTransparencyCapableViewListener {

  @Override
  public void preTransparentObjectRender(TLcdGLViewEvent aViewEvent) {
    // nothing happens at this stage unless a subclass handles it
  }
}
