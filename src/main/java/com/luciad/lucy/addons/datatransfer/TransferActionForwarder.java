package com.luciad.lucy.addons.datatransfer;

import com.luciad.gui.ALcdAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * A wrapper action which type is given as an argument, and which will be passed on to the current focused
 * component when performed.
 */
class TransferActionForwarder extends ALcdAction {

  private String actionCommand;

  public TransferActionForwarder(String aActionCommand) {
    actionCommand = aActionCommand;
    // Always enabled, because the focused target is only known when the action is performed.
    setEnabled(true);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Nothing happens when no component in the focused chain supports this command.
    JComponent component = findTransferComponent(getFocusedComponent(), actionCommand);
    if (component == null) {
      return;
    }
    Action action = component.getActionMap().get(actionCommand);
    if (action != null && action.isEnabled()) {
      // The found component becomes the event source, because the Swing transfer actions act on
      // the source of their event.
      ActionEvent newEvent = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, null);
      action.actionPerformed(newEvent);
    }
  }

  /**
   * Finds the component that the cut/copy/paste action would act upon. This is the first component
   * starting from the focused component and going up in the components tree that has a transfer handler
   * and an action for the given command.
   *
   * @param aComponent The current focused component.
   * @param aActionCommand The command of the action to look for.
   * @return The component that the action would affect.
   */
  protected static JComponent findTransferComponent(JComponent aComponent, String aActionCommand) {
    JComponent current_component = aComponent;
    // Stops at the first component having both a transfer handler and an action for the command; a
    // non-Swing parent ends the search with null.
    while (current_component != null && (current_component.getTransferHandler() == null ||
                                         current_component.getActionMap().get(aActionCommand) == null)) {
      Container parent = current_component.getParent();
      if (parent instanceof JComponent) {
        current_component = (JComponent) parent;
      } else {
        current_component = null;
      }
    }
    return current_component;
  }

  /**
   * Finds the current focused component.
   *
   * @return the focused component.
   */
  public JComponent getFocusedComponent() {
    KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Uses the permanent focus owner, so the transient focus shift caused by clicking a toolbar
    // button does not change the target.
    Component component = fm.getPermanentFocusOwner();
    if (component == null) {
      return null;
    }
    // A plain AWT focus owner is replaced by its nearest Swing ancestor, or null if there is none.
    if (!(component instanceof JComponent)) {
      Container parent = component.getParent();
      while (parent != null && !(parent instanceof JComponent)) {
        parent = parent.getParent();
      }
      return parent != null ? (JComponent) parent : null;
    } else {
      return (JComponent) component;
    }
  }

  public String getActionCommand() {
    return actionCommand;
  }

  public void setActionCommand(String aActionCommand) {
    actionCommand = aActionCommand;
  }
}
