package com.luciad.internal.lucy.gui;

import com.luciad.gui.BaseMenuAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * {@code CyclingAction} is an action that toggles between its different {@link Icon2} states.
 */
public abstract class CyclingAction extends BaseMenuAction implements ILcyCustomizableRepresentationAction {
  /**
   * index is always within icons, which must be non-empty because the constructor reads icons[0].
   */
  private int index = 0;
  private ILcdIcon[] icons;

  public CyclingAction(ILcdIcon[] aIcons, String aIconName) {
    icons = aIcons;
    putValue("LuciadMapActionID", aIconName);
    setIcon(icons[0]);
    // Subclasses get a call here, during super construction, before their own fields are
    // initialised.
    onStateChanged(0);
  }

  @Override
  public Component customizeRepresentation(Component aRepresentation, ILcdAction aAction, ILcyActionBar aActionBar) {
    if (aRepresentation instanceof JComponent) {
      JComponent jc = (JComponent) aRepresentation;
      jc.setOpaque(false);
    }
    aRepresentation.setFocusable(false);
    return aRepresentation;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    advanceState();
    setIcon(icons[index]);
    onStateChanged(index);
  }

  /**
   * Called when the status of the cycling action has changed.
   * Automatically called when the action is instantiated.
   *
   * @param aSelectedIndex the selected index of the cycling action.
   */
  protected abstract void onStateChanged(int aSelectedIndex);

  /**
   * Advances to the next state
   */
  private void advanceState() {
    // Wraps around, e.g. with three icons the states go 0, 1, 2, 0.
    if (index == icons.length - 1) {
      index = 0;
    } else {
      index++;
    }
  }
}
