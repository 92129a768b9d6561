/*
 * Action for the fit button: on press it fits the button's view to the layer selected in the
 * button's panel, using the button's own fitter.
 */
package com.luciad.internal.lucy.layeractions;

import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitViewAction implements ActionListener {
  final FitViewButton button;

  FitViewAction(FitViewButton aButton) {
    button = aButton;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ILcdLayer selectedLayer = button.viewSelection.getSelectedLayer();
    // Does nothing for non-GXY layers or when no view was given.
    if (selectedLayer != null && selectedLayer instanceof ILcdGXYLayer && button.view != null) {
      button.viewFitter.fit((ILcdGXYLayer) selectedLayer, button.view);
    }
  }
}
