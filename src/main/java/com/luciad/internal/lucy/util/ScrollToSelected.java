/*
 * Scrolls the list so its selected row is visible; nothing scrolls when no row is selected.
 */
package com.luciad.internal.lucy.util;

import javax.swing.JList;

class ScrollToSelected implements Runnable {
  private final JList list;

  ScrollToSelected( JList aList ) {
    list = aList;
  }

  @Override
  public void run() {
    list.ensureIndexIsVisible( list.getSelectedIndex() );
  }
}
