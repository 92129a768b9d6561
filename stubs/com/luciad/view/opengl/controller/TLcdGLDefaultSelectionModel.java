package com.luciad.view.opengl.controller;

import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.event.MouseEvent;
import java.util.Enumeration;

/**
 * Stand-in for the old OpenGL 3D view module's default selection model (not rebuilt: a renderer): selects
 * the nearest selectable object under a pick. A plain click selects only that object (mode 1), a click with shift
 * toggles it (mode 2); in mode 0 it only clears the selection, and a negative mode does nothing.
 */
public class TLcdGLDefaultSelectionModel implements ILcdGLSelectionModel {

  @Override
  public void chooseAndSelectObject(TLcdGLHitRecord[] aPotentialSelection, MouseEvent aMouseEvent, ILcdGLView aGLView) {
    int mode = getSelectionMode(aMouseEvent);
    if (mode < 0) {
      return;
    }
    TLcdGLHitRecord nearest = null;
    for (TLcdGLHitRecord record : aPotentialSelection) {
      if (record != null && record.getLayer().isSelectable() && (nearest == null || record.getMinz() < nearest.getMinz())) {
        nearest = record;
      }
    }
    if (mode == 2 && nearest != null) {
      nearest.getLayer().selectObject(nearest.getObject(), !nearest.getLayer().isSelected(nearest.getObject()), 1);
      nearest.getLayer().fireCollectedSelectionChanges();
      return;
    }
    for (Enumeration layers = aGLView.layers(); layers.hasMoreElements(); ) {
      ((ILcdLayer) layers.nextElement()).clearSelection(1);
    }
    if (mode == 1 && nearest != null) {
      nearest.getLayer().selectObject(nearest.getObject(), true, 1);
    }
    for (Enumeration layers = aGLView.layers(); layers.hasMoreElements(); ) {
      ((ILcdLayer) layers.nextElement()).fireCollectedSelectionChanges();
    }
  }

  /**
   * 2 (toggle) for a click with shift, else 1 (select).
   */
  protected int getSelectionMode(MouseEvent aMouseEvent) {
    return aMouseEvent.isShiftDown() ? 2 : 1;
  }
}
