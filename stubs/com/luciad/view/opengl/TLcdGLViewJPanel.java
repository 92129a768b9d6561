package com.luciad.view.opengl;

/**
 * Stand-in for the old OpenGL 3D view module's Swing view panel (not rebuilt: a renderer): the same view as
 * {@link TLcdGLViewCanvas} (nothing is rendered, so lightweight and heavyweight forms do not differ), 500 by 500
 * pixels until laid out.
 */
public class TLcdGLViewJPanel extends TLcdGLViewCanvas {

  public TLcdGLViewJPanel() {
    super(500, 500, null, null);
  }
}
