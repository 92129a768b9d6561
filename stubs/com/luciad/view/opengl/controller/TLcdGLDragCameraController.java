package com.luciad.view.opengl.controller;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;

/**
 * Stand-in for the old OpenGL 3D view module's drag camera controller (not rebuilt: a renderer): a named
 * controller; without a rendered view it handles no input.
 */
public class TLcdGLDragCameraController implements ILcdGLController {

  private final ILcdIcon fIcon = new TLcdSymbol(TLcdSymbol.CIRCLE, 8);

  @Override
  public String getName() {
    return "Drag camera";
  }

  @Override
  public String getShortDescription() {
    return "Drag camera controller";
  }

  @Override
  public ILcdIcon getIcon() {
    return fIcon;
  }
}
