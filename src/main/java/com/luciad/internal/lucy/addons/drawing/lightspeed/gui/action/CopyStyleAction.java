/*
 * Adapts the shared copy-style action to Lightspeed views. The controller it works with is the
 * view's TLspSelectController, found by walking the controller chain. The Object-typed hooks of
 * the base class cast to ALspController and hand off to the typed cursor methods, which read and
 * set that controller's cursor.
 */
package com.luciad.internal.lucy.addons.drawing.lightspeed.gui.action;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.controller.selection.TLspSelectController;

import java.awt.Cursor;

public class CopyStyleAction extends com.luciad.internal.lucy.addons.drawing.gui.action.CopyStyleAction {

  public CopyStyleAction( TLcyDrawingAddOn aDrawingAddOn,
                          ALcyFormatBar aFormatBar,
                          ILspView aView ) {
    super( aDrawingAddOn, aFormatBar, aView );
  }

  protected ALspController getSelectController( ILspView aView ) {
    ILspController c = aView.getController();
    //Search through the ILspController chain until we find the TLspSelectController
    return findSelectController( c );
  }

  /**
   * Recursion along getNextController. For example, a chain of a pan controller, then the select
   * controller, then null returns the select controller. A chain without one ends at null and
   * returns null.
   */
  private ALspController findSelectController( ILspController aController ) {
    if ( aController instanceof TLspSelectController ) {
      return (ALspController) aController;
    } else if ( aController != null ) {
      return findSelectController( aController.getNextController() );
    } else {
      return null;
    }
  }

  protected Cursor getCursor( ALspController aController ) {
    return aController.getCursor();
  }

  protected void setCursor( Cursor aCursor, ALspController aControllerSFCT ) {
    aControllerSFCT.setCursor( aCursor );
  }

  @Override
  protected void applyCursor( Cursor cursor, Object o ) {
    // The object is expected to be what createController returned. A null result from that lookup
    // would fail here when setCursor is called.
    setCursor( cursor, (ALspController)o );
  }

  @Override
  protected Cursor getCursor( Object o ) {
    return getCursor( (ALspController )o );
  }

  @Override
  protected Object createController( ILcdView view ) {
    return getSelectController( (ILspView) view );
  }

}
