package com.luciad.internal.lucy.gui;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * An action that displays an icon among an array of icons and alternates them when it is selected.
 */
public abstract class CyclingIconAction extends ALcdAction implements ILcyCustomizableRepresentationAction {
  private int iconIndex = 0;
  private ILcdIcon[] icons;

  /**
   * Constructs the item using the given array of icons.
   *
   * @param aIconArray An array of icons to cycle through.
   */
  public CyclingIconAction(ILcdIcon[] aIconArray, String aId) {
    // The array must hold at least one icon, as icons[0] is read at once.
    icons = aIconArray;
    putValue("LuciadMapActionID", aId);

    setIcon(icons[0]);
    // Subclasses are informed of the starting index 0 while still in the constructor, before their
    // own fields are set.
    onIconIndexChanged(0);
  }

  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    if (aDefaultComponent instanceof JComponent) {
      ((JComponent) aDefaultComponent).setOpaque(false);
    }
    aDefaultComponent.setFocusable(false);
    return aDefaultComponent;
  }

  /**
   * Alternates the icon. This method is automatically called when the option is selected.
   */
  public void actionPerformed(ActionEvent e) {
    advanceIconIndex();
    setIcon(icons[iconIndex]);
    onIconIndexChanged(iconIndex);
  }

  /**
   * Will be called by the item when the icon changes due to a user action.
   *
   * @param aIndex The selected index.
   */
  protected abstract void onIconIndexChanged(int aIndex);

  /**
   * Selects the next icon.
   */
  private void advanceIconIndex() {
    // Wraps to index 0 after the last icon, e.g. with 3 icons the order is 0, 1, 2, 0.
    if (iconIndex == icons.length - 1) {
      iconIndex = 0;
    } else {
      iconIndex++;
    }
  }
}
