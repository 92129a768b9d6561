/*
 * One row per progress entry in ProgressPanel's list: a bar, the entry message, and a toolbar
 * holding the entry's cancel action. ProgressPanel creates it once per entry name and calls
 * updateProgress on each state change.
 */
package com.luciad.internal.samples.lucy.widgets.progress;

import com.luciad.internal.samples.lucy.progress.ProgressEntry;
import com.luciad.lucy.gui.ToolBarHost;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

class ProgressRow extends JPanel {

  private final JLabel messageLabel = new JLabel();
  private final JProgressBar progressBar;
  private final CancelAction cancelAction;

  ProgressRow(JProgressBar aProgressBar, CancelAction aCancelAction) {
    super();
    progressBar = aProgressBar;
    cancelAction = aCancelAction;

    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

    aProgressBar.setStringPainted(false);
    ProgressAction.initProgressBarRange(aProgressBar);

    //Action bar to hold the cancel action.
    ToolBarHost actionBar = ProgressAction.createActionBar();
    // The same cancel action also goes into the summary bar when this is the only entry, so its
    // enabled state shows the same in both places.
    actionBar.insertAction(aCancelAction, null);

    add(aProgressBar);
    add(Box.createHorizontalStrut(10));
    add(messageLabel);
    add(Box.createHorizontalStrut(10));
    // Glue pushes the cancel toolbar to the right end.
    add(Box.createHorizontalGlue());
    add(actionBar.getComponent());
  }

  void updateProgress(ProgressEntry aProgressEntry) {
    ProgressAction.updateProgressBar(aProgressEntry.getProgress(), progressBar);
    messageLabel.setText(aProgressEntry.getMessage());
    // Passes the finished flag, so a finished entry leaves the cancel state as it was.
    cancelAction.setRunningThread(aProgressEntry.getThread(), aProgressEntry.isFinished());
  }

  CancelAction getCancelAction() {
    return cancelAction;
  }

  JLabel getMessageLabel() {
    return messageLabel;
  }

  JProgressBar getProgressBar() {
    return progressBar;
  }
}
