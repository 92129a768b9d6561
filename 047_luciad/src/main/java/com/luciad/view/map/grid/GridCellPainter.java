/*
 * Draws the borders of grid cells, one cell per call. MultilevelGridPainter.paint first stores the
 * graphics and view context here with setGraphics and setViewContext. paintLevel then passes this
 * object to MultilevelGridUtils.applyToCellsInBounds, and each applyOn forwards one coordinate to
 * the owner's paintCell.
 */
package com.luciad.view.map.grid;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdFunction;
import com.luciad.view.graphics.DeltaGXYContext;

import java.awt.Graphics;

/**
 * <p>Handles the painting of a single cell in a grid model.</p>
 */
class GridCellPainter implements ILcdFunction {

  private ILcd2DEditablePoint         upperRight;
  private Graphics                graphics;
  private DeltaGXYContext         viewContext;
  final MultilevelGridPainter owner;

  public GridCellPainter(MultilevelGridPainter aOwner, MultilevelGrid aGrid) {
    owner = aOwner;
    graphics = null;
    // The grid's upper-right corner, computed once here: the lower-left location shifted by the
    // grid's width and height. paintCell compares against it to decide which cells also draw their
    // right and top edges.
    upperRight = aGrid.getBounds().getLocation().cloneAs2DEditablePoint();
    upperRight.translate2D(aGrid.getBounds().getWidth(), aGrid.getBounds().getHeight());
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    owner.paintCell((GridCoordinate)aObject, viewContext, graphics, upperRight);
    // applyToCellsInBounds ignores this result.
    return true;
  }

  public void setGraphics(Graphics aGraphics) {
    graphics = aGraphics;
  }

  public void setViewContext(DeltaGXYContext aView3D) {
    viewContext = aView3D;
  }

}
