/*
 * Queued by the chooser's resizeDialog so it runs after the new dialog size is set: it resumes the
 * suspended content layout, then lays out and repaints the content pane once.
 */
package com.luciad.internal.lucy.util;

import javax.swing.JDialog;

class DialogLayoutRefresher implements Runnable {

  final JDialog dialog;
  final CustomizerFileChooser owner;

  DialogLayoutRefresher( CustomizerFileChooser aOwner, JDialog aDialog ) {
    owner = aOwner;
    dialog = aDialog;
  }

  @Override
  public void run() {
    SuspendableLayoutManager contentLayout = (SuspendableLayoutManager) dialog.getContentPane().getLayout();
    contentLayout.setSuspended( false );
    dialog.getContentPane().doLayout();
    dialog.getContentPane().repaint();
  }
}
