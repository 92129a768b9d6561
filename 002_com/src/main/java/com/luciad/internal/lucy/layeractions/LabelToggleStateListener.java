/*
 * Runs on panel property changes. It syncs the toggle with the selected layer and moves the label
 * listener onto that layer, so later label changes on it also reach the button.
 */
package com.luciad.internal.lucy.layeractions;

import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LabelToggleStateListener implements PropertyChangeListener {
  final LabelToggleButton button;

  LabelToggleStateListener(LabelToggleButton aButton) {
    button = aButton;
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    ILcdLayer selectedLayer = button.viewSelection.getSelectedLayer();
    // With nothing selected, enablement and selection stay as they were, though the old layer is
    // still detached below.
    if (selectedLayer != null) {
      if (selectedLayer instanceof ILcdGXYLayer) {
        button.setEnabled(((ILcdGXYLayer) selectedLayer).isLabeledSupported());
        button.setSelected(((ILcdGXYLayer) selectedLayer).isLabeled());
      } else {
        button.setSelected(false);
        button.setEnabled(false);
      }
    }

    // Detaching first stops the previously selected layer from driving the button.
    if (button.labeledLayer != null) {
      button.labeledLayer.removePropertyChangeListener(button.labelListener);
    }
    if (selectedLayer instanceof ILcdGXYLayer) {
      button.labeledLayer = (ILcdGXYLayer) selectedLayer;
      button.labeledLayer.addPropertyChangeListener(button.labelListener);
    } else {
      button.labeledLayer = null;
    }
  }
}
