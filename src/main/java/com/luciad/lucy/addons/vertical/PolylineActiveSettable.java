/*
 * Holds an on/off flag that other code reads and toggles, and reports each change as an "active"
 * property change. In a TLcyToolBar it appears as a check box bound to the wrapping settable. In
 * any other action bar, the default component is kept.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.gui.ActiveSettableAction;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationActiveSettable;
import com.luciad.lucy.gui.TLcyToolBar;

import java.awt.Component;

import javax.swing.JCheckBox;

/**
 * An active settable to allow the VV to display the height profile of a polyline.
 */
class PolylineActiveSettable extends ALcyActiveSettable implements ILcyCustomizableRepresentationActiveSettable {

  private boolean active;

  PolylineActiveSettable() {
    putValue("LuciadMapActionID", "TLcyVerticalViewAddOn.updatePolylineActiveSettable");
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    // The old value is captured before the write so that listeners receive both the previous and
    // the new state.
    boolean old = this.active;
    this.active = aActive;
    firePropertyChange("active", old, aActive);
  }

  @Override
  public java.awt.Component customizeRepresentation(Component aDefaultComponent,
                                                    ILcyActiveSettable aWrapperActiveSettable,
                                                    ILcyActionBar aActionBar) {
    if (aActionBar instanceof TLcyToolBar) {
      // The action is built from the wrapper rather than from this settable, so clicking the check
      // box toggles the wrapper.
      JCheckBox checkBox = new JCheckBox(
          new TLcdSWAction(new ActiveSettableAction(aWrapperActiveSettable)));
      checkBox.setOpaque(false);
      // The label comes from the wrapper's "Name" value, and the cast expects that value to be a
      // String or null.
      checkBox.setText((String) aWrapperActiveSettable.getValue("Name"));
      return checkBox;
    } else {
      return aDefaultComponent;
    }
  }
}
