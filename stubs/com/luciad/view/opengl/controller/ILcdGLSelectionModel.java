package com.luciad.view.opengl.controller;

import com.luciad.view.opengl.ILcdGLView;

import java.awt.event.MouseEvent;

/**
 * Stand-in for the old OpenGL 3D view module's selection model (not rebuilt: a renderer): decides what a
 * pick selects.
 */
public interface ILcdGLSelectionModel {

  /**
   * Chooses among the objects found under a mouse pick and selects them in their layers.
   */
  void chooseAndSelectObject(TLcdGLHitRecord[] aPotentialSelection, MouseEvent aMouseEvent, ILcdGLView aGLView);
}
