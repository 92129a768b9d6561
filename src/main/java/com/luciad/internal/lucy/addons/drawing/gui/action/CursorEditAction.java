/*
 * Adapts CopyStyleAction's untyped controller hooks to GXY views: createController takes the
 * view's GXY controller only when it is a TLcdGXYEditController2. The cursor get and apply hooks
 * cast their Object argument back to that type before reading or writing its cursor.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.TLcdGXYEditController2;

import java.awt.Cursor;

/**
 * An action that works on the cursor of a GXY edit controller.
 */
public class CursorEditAction extends CopyStyleAction {

  public CursorEditAction( TLcyDrawingAddOn aAddOn, ALcyFormatBar aFormatBar, ILcdGXYView aView ) {
    super( aAddOn, aFormatBar, aView);
  }

  protected TLcdGXYEditController2 getEditController(ILcdGXYView aView) {
    ILcdGXYController gxyController = aView.getGXYController();
    if ( gxyController instanceof TLcdGXYEditController2 ) {
      return (TLcdGXYEditController2) gxyController;
    }
    // Any other controller type, and a view without a controller, yields null.
    return null;
  }

  protected Cursor getCursor(TLcdGXYEditController2 aController) {
    return aController.getCursor();
  }

  protected void setCursor(Cursor aCursor, TLcdGXYEditController2 aControllerSFCT) {
    aControllerSFCT.setCursor( aCursor );
  }

  @Override
  protected void applyCursor(Cursor cursor, Object o) {
    this.setCursor( cursor, (TLcdGXYEditController2) o );
  }

  @Override
  protected Cursor getCursor(Object o) {
    return this.getCursor( (TLcdGXYEditController2) o );
  }

  @Override
  protected Object createController(ILcdView view) {
    // The cast limits this action to ILcdGXYView instances; any other view type throws
    // ClassCastException.
    return this.getEditController( (ILcdGXYView) view );
  }
}
