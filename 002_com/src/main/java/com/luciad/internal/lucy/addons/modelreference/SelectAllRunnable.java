/*
 * Selects all the text of one field when run. EllipsoidFieldListener queues it on the Swing event
 * thread when that field gains focus.
 */
package com.luciad.internal.lucy.addons.modelreference;

import javax.swing.JTextField;

class SelectAllRunnable implements Runnable {
  final JTextField field;
  final EllipsoidFieldListener listener;

  SelectAllRunnable(EllipsoidFieldListener aListener, JTextField aField) {
    listener = aListener;
    field = aField;
  }

  @Override
  public void run() {
    field.selectAll();
  }
}
