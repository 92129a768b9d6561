package com.luciad.view.opengl.controller;

import com.luciad.gui.TLcdSymbol;

/**
 * Stand-in for the old OpenGL 3D view module's drag camera controller (not rebuilt: a renderer): a named
 * controller; without a rendered view it handles no input.
 */
public class TLcdGLDragCameraController extends ALcdGLController {

  public TLcdGLDragCameraController() {
    setName("Drag camera");
    setShortDescription("Drag camera controller");
    setIcon(new TLcdSymbol(TLcdSymbol.CIRCLE, 8));
  }
}
