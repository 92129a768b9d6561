/*
 * Wizard parent that gives the wizard the frame found from the active map component; clone always
 * throws CloneNotSupportedException, so instances cannot be copied through clone.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.internal.lucy.gui.util.swing.wizard.core.WizardParent;

import java.awt.Frame;

class WizardContext implements WizardParent {

  final Frame parentFrame;
  final TerrainLayerAction owner;

  WizardContext(TerrainLayerAction aOwner, Frame aParentFrame) {
    owner = aOwner;
    parentFrame = aParentFrame;
  }

  public Object clone() throws CloneNotSupportedException {
    throw new CloneNotSupportedException();
  }

  public Frame getParentFrame() {
    return parentFrame;
  }
}
