/*
 * JList that reports its owner's accessible context in place of one of its own.
 */
package com.luciad.internal.lucy.gui;

import javax.accessibility.AccessibleContext;
import javax.swing.JList;

class AccessibleList extends JList {
  final AccessibleOwner owner;

  public AccessibleList(AccessibleOwner owner, Object[] aListElements ) {
    super( aListElements );
    this.owner = owner;
  }

  @Override
  public AccessibleContext getAccessibleContext() {
    return owner.getAccessibleContext();
  }
}
