package com.luciad.internal.lucy.layeractions;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.layerpanel.LayerPanel;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ViewFitter;

import javax.swing.JButton;

/**
 * A simple button that will fit the view to an extent of the currently selected
 * layer.
 *
 * This button will update its enablement based on the status of the layer panel.
 */
public class FitViewButton extends JButton {
  /* package */ ILcdGXYView view;
  /* package */ LayerPanel viewSelection;
  /* package */ ViewFitter viewFitter = new ViewFitter();

  /**
   * Creates a new button that will fit the given view.
   *
   * @param aView The view which should be fit when the button is pressed
   * @param aPanel The panel that contains the currently selected layer.
   */
  public FitViewButton(ILcdGXYView aView, LayerPanel aPanel)
  {
    view = aView;
    viewSelection = aPanel;
    setMargin(LayerPanel.MARGIN);
    setFocusPainted(false);
    setIcon(new TLcdSWIcon(TLcdIconFactory.create("fit")));
    setToolTipText("Fit view to layer");
    // Starts disabled; only a property change from the layer panel can enable it.
    setEnabled(false);
    // Both listeners read view and viewSelection through this button, so those fields are assigned
    // before they are registered.
    viewSelection.addPropertyChangeListener(new FitViewStateListener(this));
    addActionListener(new FitViewAction(this));
  }
}
