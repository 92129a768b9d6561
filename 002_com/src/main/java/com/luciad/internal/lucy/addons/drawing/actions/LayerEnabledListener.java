/*
 * Keeps an action enabled only while the format bar has no layer or the layer's model uses a
 * geodetic reference.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;

public class LayerEnabledListener implements PropertyChangeListener {

  private ILcdAction target;
  private ALcyFormatBar layerAction;

  public LayerEnabledListener(ILcdAction aTarget, ALcyFormatBar aLayerAction) {
    target = aTarget;
    layerAction = aLayerAction;
    // Registers itself in the constructor, so the enabled state is first set by the bar's next
    // property event, not at construction.
    layerAction.addPropertyChangeListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // Any property change triggers the check, whatever its name.
    boolean enableButton = layerAction.getLayer() == null
                           || ReferenceUtil.isGeodeticReference(layerAction.getLayer().getModel().getModelReference());
    target.setEnabled(enableButton);
  }

}
