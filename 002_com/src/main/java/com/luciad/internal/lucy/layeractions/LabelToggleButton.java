package com.luciad.internal.lucy.layeractions;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.layerpanel.LayerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;

import javax.swing.JToggleButton;

/**
 * A single button that you can add to a layer panel. When pressed, this button
 * will toggle the labels of the selected layer, if the layer is of type
 * com.luciad.view.graphics.GXYLayer.
 *
 * This button will updated its enablement state based on...
 * a) whether anything is currently selected
 * b) if the current GXYLayer supports labels
 */
public class LabelToggleButton extends JToggleButton {
  /* package */ LayerPanel viewSelection;
  /* package */ GXYLayer labeledLayer;
  /* package */ LabelStateListener labelListener = new LabelStateListener(this);

  /**
   * Creates a new button that will update the currently selected layer in the
   * view selector.
   *
   * @param aPanel The panel that contains the currently selected layer.
   */
  public LabelToggleButton(LayerPanel aPanel)
  {
    viewSelection = aPanel;
    setMargin(LayerPanel.MARGIN);
    setFocusPainted(false);
    setIcon(new TLcdSWIcon(TLcdIconFactory.create("label")));
    setToolTipText("Toggle layer labels");

    // Defaults
    setEnabled(false);
    addActionListener(new LabelToggleAction(this));
    // labelListener is created while the field is initialised, before this line, so the state
    // listener can attach it to layers straight away.
    aPanel.addPropertyChangeListener(new LabelToggleStateListener(this));
  }
}
