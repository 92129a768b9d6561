/*
 * Holds bounds and a model reference set by setSelection, and when performed it animates the view
 * so that those bounds fit on screen. A TLcdOutOfBoundsException thrown by the navigation is
 * passed to the supplied exception handler.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.gui.ALcdAction;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.TLspViewNavigationUtil;

import java.awt.event.ActionEvent;

/**
 * Action that fits the bounds on screen.
 */
class FitOnBoundsAction extends ALcdAction {
  private final ILspView view;
  private final ILcdExceptionHandler exceptionHandler;
  /**
   * Null until setSelection is called; fitting uses whatever bounds and reference were last set.
   */
  private ILcdBounds fBounds;
  private ILcdModelReference modelReference;

  public FitOnBoundsAction(ILspView aView, ILcdExceptionHandler aExceptionHandler) {
    view = aView;
    exceptionHandler = aExceptionHandler;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    try {
      // A new navigation utility is created on each run for the fixed view.
      new TLspViewNavigationUtil(view).animatedFitOnModelBounds(fBounds, modelReference);
    } catch (TLcdOutOfBoundsException e) {
      exceptionHandler.handleException(e);
    }
  }

  public void setSelection(ILcdBounds aBounds, ILcdModelReference aReference) {
    fBounds = aBounds;
    modelReference = aReference;
  }
}
