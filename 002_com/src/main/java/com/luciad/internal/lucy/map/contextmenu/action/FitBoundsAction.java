/*
 * Navigates a Lightspeed view by calling method i of a new com.luciad.view.lightspeed.m.d with the
 * bounds and model reference that setTarget stored. Any aM exception is passed to the supplied
 * error handler instead of propagating.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.gui.ALcdAction;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;

import java.awt.event.ActionEvent;

class FitBoundsAction extends ALcdAction {
  private final ILspView view;
  private final com.luciad.util.C errorHandler;
  private ILcdBounds bounds;
  private ILcdModelReference modelReference;

  public FitBoundsAction(ILspView view, com.luciad.util.C errorHadnler) {
    this.view = view;
    this.errorHandler = errorHadnler;
  }

  public void actionPerformed(ActionEvent ae) {
    try {
      com.luciad.view.lightspeed.m.d mapNavigator =
          new com.luciad.view.lightspeed.m.d(view);

      // Uses whatever the last setTarget call stored; before any such call, both values are null.
      mapNavigator.i(bounds, modelReference);
    } catch (aM aM1) {
      errorHandler.handleException(aM1);
    }
  }

  public void setTarget(ILcdBounds bounds, ILcdModelReference reference) {
    this.bounds = bounds;
    this.modelReference = reference;
  }
}
