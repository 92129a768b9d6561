package com.luciad.view.opengl.controller;

import com.luciad.gui.ILcdIcon;

/**
 * Handles the user's input on an {@link com.luciad.view.opengl.ILcdGLView} (e.g. moving the
 * camera, selecting, measuring). Its name, description and icon show it in tool bars and menus.
 */
public interface ILcdGLController {

  String getName();

  String getShortDescription();

  ILcdIcon getIcon();
}
