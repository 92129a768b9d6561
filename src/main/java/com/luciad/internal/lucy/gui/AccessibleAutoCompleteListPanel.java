package com.luciad.internal.lucy.gui;

import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

/**
 * Helper class to implement the accessibility bits for the internal
 * AccessibleOwner.
 *
 * @see AccessibleOwner
 */
public class AccessibleAutoCompleteListPanel extends JComponent.AccessibleJComponent {

  final AccessibleOwner owner;

  protected AccessibleAutoCompleteListPanel(AccessibleOwner aOwner) {
    // AccessibleJComponent is an inner class of JComponent, so it needs the owning component as
    // its enclosing instance.
    aOwner.super();
    owner = aOwner;
  }

  /**
   * Return the name of the control, or null when none was set.
   */
  public String getAccessibleName() {
    if (accessibleName != null) {
      return accessibleName;
    } else {
      return null;
    }
  }

  /**
   * Return the role of the control. A list is displayed, so the
   * role is AccessibleRole.LIST.
   */
  public AccessibleRole getAccessibleRole() {
    // The panel reports the list role even though it also contains a text field.
    return AccessibleRole.LIST;
  }

}
