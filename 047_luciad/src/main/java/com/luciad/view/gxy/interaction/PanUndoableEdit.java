/*
 * Undoable edit that restores whole visible areas rather than pixel offsets: undo sets the area
 * recorded before the pan, and redo sets the area recorded after it.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.UndoableEditBase;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYView;

//undoable edit for panning
class PanUndoableEdit extends UndoableEditBase {

  private ILcdGXYView view;
  private TLcdXYPoint startArea, endArea;

  public PanUndoableEdit(String name, ILcdGXYView view, TLcdXYPoint startArea, TLcdXYPoint endArea) {
    super(name);
    this.view = view;
    this.startArea = startArea;
    this.endArea = endArea;
  }

  @Override
  public void undoImpl() {
    view.setVisibleArea(startArea);
  }

  @Override
  public void redoImpl() {
    view.setVisibleArea(endArea);
  }

  @Override
  public void dieImpl() {
    // Drops the references once the edit dies.
    view = null;
    startArea = null;
    endArea = null;
  }
}
