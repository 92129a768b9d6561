package com.luciad.gui.swing;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdGUIFactory;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdOkCancelButtonPanel;

import java.awt.Container;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * The Swing implementation of this class can be used in conjunction with
 * any other ILcdGUIFactory implementation.
 */
public class TLcdGUIFactorySW implements ILcdGUIFactory {

  /**
   * The returned icon delegates to the given ILcdIcon on every call, so later changes to that icon
   * show through.
   */
  public Icon createIcon(ILcdIcon aILcdIcon) {
    return new TLcdIconSW(aILcdIcon);
  }

  public Action createAction(ILcdAction aILcdAction) {
    return new TLcdSWAction(aILcdAction);
  }

  /**
   * Each call returns a new panel; none are shared or cached.
   */
  @Override
  public ILcdOkCancelButtonPanel createOkCancelButtonPanel() {
    return new TLcdOkCancelButtonPanelSW();
  }
  
  public Container createContainer() {
    return new JPanel();
  }

}
