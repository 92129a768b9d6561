/*
 * Declares the input handler of a view: startInteraction and terminateInteraction bracket the time
 * a view uses it, paint draws its own feedback onto a Graphics, and the remaining getters give
 * what a user interface shows for it.
 */
package com.luciad.view.gxy;

import com.luciad.gui.ILcdIcon;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * Handles the user input of a view: a view starts the interaction of its controller when the
 * controller is set on it and terminates it when another one replaces it. The controller may paint
 * its own feedback on top of the view, and gives the cursor, name, description and icon that the
 * user interface shows for it.
 */
public interface ILcdGXYController {

  void startInteraction(ILcdGXYView aGXYView);

  void terminateInteraction(ILcdGXYView aGXYView);

  void viewRepaint(ILcdGXYView aGXYView);

  void paint(Graphics aGraphics);

  Cursor getCursor();

  String getName();

  String getShortDescription();

  ILcdIcon getIcon();
}
