/*
 * Navigates a Lightspeed view by calling method l of a new com.luciad.view.lightspeed.m.d on the
 * bounds and model reference last stored through setTarget. Any aM exception goes to the error
 * handler.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.gui.ALcdAction;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;

import java.awt.event.ActionEvent;

class ZoomToBoundsAction extends ALcdAction {
  private final ILspView view;
  private final com.luciad.util.C errorHandler;
  private ILcdBounds bounds;
  private ILcdModelReference modelReference;

  public ZoomToBoundsAction(ILspView view, com.luciad.util.C errorHadnler) {
    this.view = view;
    this.errorHandler = errorHadnler;
  }

  public void actionPerformed(ActionEvent ae) {
    try {
      com.luciad.view.lightspeed.m.d mapNavigator =
          new com.luciad.view.lightspeed.m.d(view);

      mapNavigator.l(bounds, modelReference);
    } catch (aM aM1) {
      errorHandler.handleException(aM1);
    }
  }

  /**
   * Must be called before actionPerformed; ZoomSelectionAction does this through applyBounds on
   * every run, including with null bounds.
   */
  public void setTarget(ILcdBounds bounds, ILcdModelReference reference) {
    this.bounds = bounds;
    this.modelReference = reference;
  }
}
