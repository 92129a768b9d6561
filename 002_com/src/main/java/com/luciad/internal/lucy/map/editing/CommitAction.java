/*
 * Action-bar button that commits the owning EditActionsController's current edit, then re-syncs
 * which of its edit buttons are enabled.
 */
package com.luciad.internal.lucy.map.editing;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

class CommitAction extends ALcdAction implements ILcyCustomizableRepresentationAction {
  final EditActionsController owner;

  CommitAction(EditActionsController owner, ILcdIcon icon, String key) {
    this.owner = owner;
    setIcon(icon);
    // The key is the controller's prefix plus "commitAction", the same key used to read this
    // icon's setting.
    putValue("LuciadMapActionID", key);
  }

  @Override
  public Component customizeRepresentation(Component component, ILcdAction action, ILcyActionBar actionBar) {
    if (component instanceof JComponent) {
      // Let the action bar background show through the button.
      ((JComponent) component).setOpaque(false);
    }
    return component;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.doCommit();
    // Without this call, the buttons would keep their old state until the next touch event or
    // interaction start.
    owner.update();
  }
}
