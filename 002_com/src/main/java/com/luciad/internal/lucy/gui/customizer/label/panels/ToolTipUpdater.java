/*
 * Copies the owning panel's source field text into its tooltip; the field exists whenever this
 * listener was attached.
 */
package com.luciad.internal.lucy.gui.customizer.label.panels;

class ToolTipUpdater implements Runnable {
  final SourceNameListener listener;

  ToolTipUpdater(SourceNameListener sourceNameListener){
    listener = sourceNameListener;
  }

  @Override
  public void run() {
    listener.owner.sourceField.setToolTipText(listener.owner.sourceField.getText());
  }
}
