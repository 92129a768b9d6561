package com.luciad.internal.lucy.addons.drawing.lightspeed.actions.support;

import com.luciad.internal.lucy.addons.drawing.actions.support.AbstractCursorAction;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.context.GuiContext;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.AbstractController;
import com.luciad.view.lightspeed.controller.Controller;
import com.luciad.view.lightspeed.controller.pick.PickController;

import java.awt.Cursor;

/**
 * Cursor action for Lightspeed views: reads and sets the cursor of the first
 * pick controller in the controller chain of the view.
 */
public class CursorController extends AbstractCursorAction {

  /**
   * Creates a new <code>CursorController</code>.
   *
   * @param aDrawingAddOn the drawing add-on
   * @param aCtx          the GUI context
   * @param aView         the view
   */
  public CursorController(TLcyDrawingAddOn aDrawingAddOn, GuiContext aCtx, ILspView aView) {
    super(aDrawingAddOn, aCtx, aView);
  }

  protected AbstractController getCursorController(ILspView aTargetView) {
    return findCursorController(aTargetView.getController());
  }

  /**
   * Walks the controller chain recursively and returns the first pick controller. It returns null
   * when the chain holds none, or when the view has no controller at all.
   */
  private AbstractController findCursorController(Controller aController) {
    if (aController instanceof PickController) {
      return (AbstractController) aController;
    }
    if (aController != null) {
      return findCursorController(aController.getNextController());
    }
    return null;
  }

  protected Cursor getCursor(AbstractController aCursorController) {
    return aCursorController.getCursor();
  }

  protected void setCursor(Cursor aCursor, AbstractController aCursorController) {
    aCursorController.setCursor(aCursor);
  }

  /**
   * The view object is the controller returned by getCursorTarget. A null target, when no pick
   * controller was found, would fail in setCursor.
   */
  @Override
  protected void applyCursor(Cursor aValue, Object aViewObj) {
    setCursor(aValue, (AbstractController) aViewObj);
  }

  @Override
  protected Cursor retrieveCursor(Object aViewObj) {
    return getCursor((AbstractController) aViewObj);
  }

  /**
   * This may return null when the view's chain has no pick controller.
   */
  @Override
  protected Object getCursorTarget(ILcdView aView) {
    return getCursorController((ILspView) aView);
  }
}
