package com.luciad.view.opengl.controller;

/**
 * Stand-in for the old OpenGL 3D view module's select controller model (not rebuilt: a renderer): how a
 * selection was given, what it selects by and how it changes the current selection.
 */
public final class TLcdGLSelectControllerModel {

  private TLcdGLSelectControllerModel() {
  }

  /**
   * A tap on a point or a dragged rectangle.
   */
  public enum InputMode {
    POINT,
    RECTANGLE
  }

  /**
   * The objects are selected by their anchor point.
   */
  public enum SelectByWhatMode {
    ANCHOR_POINT
  }

  /**
   * Only the nearest object replaces the selection, or the objects are added, removed or toggled; with CHOOSE the
   * user would choose among the objects found.
   */
  public enum SelectHowMode {
    FIRST_TOUCHED,
    ADD,
    REMOVE,
    INVERT,
    CHOOSE
  }
}
