/*
 * Declares how an input controller takes part in an OpenGL view's life. The view hands control to
 * one controller at a time with startInteraction and takes it back with terminateInteraction. In
 * between, it shows the controller's cursor and calls paint so the controller can draw over the
 * scene.
 */
package com.luciad.view.opengl.controller;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Cursor;

/**
 * Handles the user's input on an {@link com.luciad.view.opengl.ILcdGLView} (e.g. moving the
 * camera, selecting, measuring). Its name, description and icon show it in tool bars and menus.
 */
public interface ILcdGLController {

  String getName();

  String getShortDescription();

  ILcdIcon getIcon();

  /**
   * @return the cursor of the view while the controller is active
   */
  Cursor getCursor();

  /**
   * Called when the controller becomes the view's controller.
   */
  void startInteraction(ILcdGLView aGLView);

  /**
   * Called when the controller stops being the view's controller.
   */
  void terminateInteraction(ILcdGLView aGLView);

  /**
   * Paints what the controller shows on top of the view.
   */
  void paint(ILcdGLDrawable aGLDrawable);
}
