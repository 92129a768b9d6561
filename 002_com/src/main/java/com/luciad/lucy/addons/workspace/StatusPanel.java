package com.luciad.lucy.addons.workspace;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.gui.keys.AutoHideProgressBar;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Simple status item that displays progress.
 *
 */
class StatusPanel extends JPanel implements StatusListener {

  final AutoHideProgressBar statusBar;
  final JLabel messageLabel;

  StatusPanel() {
    super(new GridBagLayout());

    // Its minimum size equals its preferred size, so the grid bag layout does not shrink the bar
    // to nothing.
    statusBar = new StatusBarItem(this);
    // A single space rather than empty text keeps the label at its text height while idle.
    messageLabel = new JLabel(_blankText);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(1, 1, 1, 1);
    gbc.fill = GridBagConstraints.HORIZONTAL;

    // Status bar to the left
    gbc.gridx = 0;
    gbc.gridy = 0;
    add(statusBar, gbc);
    // The bar stays visible even when no progress is reported.
    statusBar.setAutoHide(false);

    // Fixed gap
    gbc.gridx++;
    add(Box.createRigidArea(new Dimension(5,0)), gbc);

    // Message on the right
    gbc.gridx++;
    // Only the label has weight, so it takes all extra width.
    gbc.weightx = 1.0;
    add(messageLabel, gbc);
    messageLabel.setText(_blankText);
  }

  @Override
  public void statusChanged(final StatusEvent aEvent) {
    // This method will be called from other threads
    // We want gui changes to be on the event dispatch thread
    TLcdAWTUtil.invokeLater(new StatusUpdateRunnable(this, aEvent));
  }

  private static final String _blankText = " ";

}
