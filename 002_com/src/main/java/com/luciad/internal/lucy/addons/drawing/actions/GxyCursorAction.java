package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.GxyController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.CursorController;

import java.awt.Cursor;

/**
 * GXY specific implementation of the {@code AbstractCopyStyleAction} for GxyViews.
 */
public class GxyCursorAction extends AbstractCopyStyleAction {
  /**
   * Creates a new cursor action.
   *
   * @param aAddOn            the drawing add-on
   * @param aLayerProperty    the {@code LayerProperty} holding the current target layer
   * @param aGxyView          a GxyView instance
   */
  public GxyCursorAction(TLcyDrawingAddOn aAddOn, ALcyFormatBar aLayerProperty, ILcdGXYView aGxyView) {
    super(aAddOn, aLayerProperty, aGxyView);
  }

  /**
   * Returns the controller of the GxyView if it is a {@code CursorController}.
   *
   * @param aView a GxyView instance
   * @return the controller, or {@code null} if it is not a {@code CursorController}
   */
  protected CursorController getGxyCursorController(ILcdGXYView aView) {
    GxyController controller = aView.getGXYController();
    // Null when the view's controller is not a CursorController.
    return controller instanceof CursorController ? (CursorController) controller : null;
  }

  /**
   * Return the currently used cursor in the {@code CursorController}.
   *
   * @param aGxyController a CursorController.
   * @return the currently used cursor in the controller
   */
  protected Cursor getCursor(CursorController aGxyController) {
    return aGxyController.getCursor();
  }

  /**
   * Set the cursor on the {@code CursorController}.
   *
   * @param aCursor        the cursor to set
   * @param aGxyController a CursorController.
   */
  protected void setCursor(Cursor aCursor, CursorController aGxyController) {
    aGxyController.setCursor(aCursor);
  }

  @Override
  protected void setCursor(Cursor aCursor, Object aCursorTarget) {
    // The cast requires a target obtained from toTarget, that is, a CursorController.
    setCursor(aCursor, (CursorController) aCursorTarget);
  }

  @Override
  protected Cursor createCursor(Object aCursorTarget) {
    // The returned cursor is the controller's current one, not a newly built cursor.
    return getCursor((CursorController) aCursorTarget);
  }

  @Override
  protected Object toTarget(ILcdView aMapView) {
    // Only GxyView instances are accepted. Any other ILcdView makes this cast throw.
    return getGxyCursorController((ILcdGXYView) aMapView);
  }
}
