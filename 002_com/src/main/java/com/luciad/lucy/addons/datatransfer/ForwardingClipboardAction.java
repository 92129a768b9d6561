package com.luciad.lucy.addons.datatransfer;

import com.luciad.gui.BaseAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Swing action that does no clipboard work itself; it forwards to the action with the same name on
 * the component that currently holds the permanent focus, or on the nearest ancestor able to
 * handle it.
 */
class ForwardingClipboardAction extends BaseAction {

  private String actionName;

  public ForwardingClipboardAction(String aActionName) {
    actionName = aActionName;
    // Always enabled, because whether the focused component can handle the action is only checked
    // when it is performed.
    setEnabled(true);
  }

  public void actionPerformed(ActionEvent aEvent) {
    JComponent focusedComponent = getFocusOwnerComponent();
    JComponent receiverComponent = findTransferComponent(focusedComponent, actionName);
    // Nothing happens when no focused component, or no ancestor of it, has both a transfer handler
    // and an action under this name.
    if (receiverComponent == null) {
      return;
    }
    Action a = receiverComponent.getActionMap().get(actionName);
    // A disabled target action is skipped silently instead of being invoked.
    if (a != null && a.isEnabled()) {
      // The event source is the receiving component, because the standard transfer actions read
      // their target component from the event source.
      ActionEvent ae = new ActionEvent(receiverComponent, ActionEvent.ACTION_PERFORMED, null);
      a.actionPerformed(ae);
    }
  }
  
  /**
   * Returns the component that has the transfer handler and actionmap to handle this aActionName, possibly the given aComponent.
   */
  protected static JComponent findTransferComponent(JComponent aComponent, String aActionName) {
    JComponent receiverComponent = aComponent;
    // Walks up the parents until a component has both a transfer handler and an action for the
    // name; the walk stops at the first parent that is not a JComponent, such as a window.
    while (receiverComponent != null && (receiverComponent.getTransferHandler() == null
                                         || receiverComponent.getActionMap().get(aActionName) == null)) {
      Container parent = receiverComponent.getParent();
      if (parent instanceof JComponent) {
        receiverComponent = (JComponent) parent;
      } else {
        receiverComponent = null;
      }
    }
    return receiverComponent;    
  }

  public JComponent getFocusOwnerComponent() {
    KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // The permanent focus owner is used, so temporary focus owners such as an open menu do not
    // take the action.
    Component component = focusManager.getPermanentFocusOwner();
    if (component == null) {
      return null;
    }
    if (component instanceof JComponent) {
      return (JComponent) component;
    } else {
      // A focus owner that is not a JComponent, such as an AWT component, is replaced by its
      // nearest JComponent ancestor, or null when there is none.
      Container parent = component.getParent();
      while (parent != null && !(parent instanceof JComponent)) {
        parent = parent.getParent();
      }
      return (parent != null ? (JComponent) parent : null);
    }
  }

  public String getActionName() {
    return actionName;
  }

  public void setActionName(String aActionName) {
    actionName = aActionName;
  }

}
