/*
 * Empty text field that hands out its owner's accessible context in place of one of its own.
 */
package com.luciad.internal.lucy.gui;

import javax.accessibility.AccessibleContext;
import javax.swing.JTextField;

class AccessibleTextField extends JTextField {

  final AccessibleOwner owner;

  public AccessibleTextField(AccessibleOwner owner) {
    super();
    this.owner = owner;
  }

  @Override
  public AccessibleContext getAccessibleContext() {
    return owner.getAccessibleContext();
  }
}
