package com.luciad.view.opengl.controller;

import com.luciad.gui.TLcdSymbol;

/**
 * Stand-in for the old OpenGL 3D view module's flight camera controller (not rebuilt: a renderer): a named
 * controller; without a rendered view it handles no input.
 */
public class TLcdGLFlightCameraController extends ALcdGLController {

  public TLcdGLFlightCameraController() {
    setName("Flight camera");
    setShortDescription("Flight camera controller");
    setIcon(new TLcdSymbol(TLcdSymbol.CIRCLE, 8));
  }

  private double fAcceleration = 1e-4;

  public double getAcceleration() {
    return fAcceleration;
  }

  public void setAcceleration(double aAcceleration) {
    fAcceleration = aAcceleration;
  }
}
