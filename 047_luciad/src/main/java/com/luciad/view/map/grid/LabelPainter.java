/*
 * Draws the label of each grid coordinate passed to applyOn by forwarding it to the owner's
 * paintLabel. It uses the graphics and context that MultilevelGridPainter.paintLabels stores with
 * setGraphics and setView just before it iterates the cells of one level.
 */
package com.luciad.view.map.grid;

import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

/**
 * <p>Handles the painting of the label of a single cell in a grid model.</p>
 */
class LabelPainter implements ILcdFunction {
  private Graphics                graphics;
  private ILcdGXYContext              view;
  final MultilevelGridPainter owner;

  LabelPainter(MultilevelGridPainter aOwner) {
    owner = aOwner;
    graphics = null;
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    // Throws ClassCastException for anything but a GridCoordinate.
    owner.paintLabel((GridCoordinate)aObject, view, graphics);
    return true;
  }

  public void setGraphics(Graphics aGraphics) {
    graphics = aGraphics;
  }

  public void setView(ILcdGXYContext aView) {
    view = aView;
  }
}
