/*
 * Shows preprocessing progress in a small dialog that listens for status events. statusChanged
 * stores each event's message and value in one StatusUpdater and queues it on the Swing event
 * thread, where the bar, label and title are updated. The cancel button sets a cancelled flag and
 * disposes the dialog, after which status events are ignored. Callers can poll isCancelled or
 * attach their own cancel handling through addCancelListener.
 */
package com.luciad.internal.lucy.addons.g4j.layermanagement;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A simple progress dialog.
 */
class PreprocessingDialog extends JDialog implements ILcdStatusListener {

  private JProgressBar progressBar;
  private JLabel messageLabel;
  private JButton cancelButton;
  private StatusUpdater updater;
  /**
   * Only the cancel button sets this; once it is true, statusChanged stops queuing updates.
   */
  private boolean cancelled = false;

  public PreprocessingDialog(Frame aParentFrame) {
    super(aParentFrame);

    updater = new StatusUpdater();

    // Don't close automatically when the users presses the X.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(createPanel(), BorderLayout.CENTER);

    // The title starts at 0% and StatusUpdater rewrites it with the current percentage on each
    // queued update.
    setTitle(TLcyLang.getString("Preprocessing") + "...0% " + TLcyLang.getString("done") + ".");
    setSize(310, 110);
    setResizable(false);
    setLocationRelativeTo(getParent());
  }

  private Component createPanel() {
    JPanel panel = new JPanel(new GridLayout(2, 1, 10, 10));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    cancelButton = new JButton(TLcyLang.getString("Cancel"));

    JPanel top_panel = new JPanel(new BorderLayout(10, 10));
    // The range is 0 to 100 because StatusUpdater scales the event value by 100.
    progressBar = new JProgressBar(0, 0, 100);
    top_panel.add(progressBar, BorderLayout.CENTER);
    panel.add(top_panel);

    JPanel bot_panel = new JPanel(new BorderLayout(10, 10));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Listeners added through addCancelListener are registered on this same button, so they
        // run on the same click as this handler.
        cancelled = true;
        setVisible(false);
        dispose();
      }
    });
    bot_panel.add(cancelButton, BorderLayout.WEST);
    messageLabel = new JLabel("");

    bot_panel.add(messageLabel, BorderLayout.CENTER);
    panel.add(bot_panel);

    return panel;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * Must be called after construction, since createPanel creates the button inside the
   * constructor.
   */
  public void addCancelListener(ActionListener aActionListener) {
    cancelButton.addActionListener(aActionListener);
  }

  // Implementations for ILcdStatusListener.
  public void statusChanged(TLcdStatusEvent aEvent) {
    if (!cancelled) {
      updater.message = new String(aEvent.getMessage());
      updater.value = aEvent.getValue();
      SwingUtilities.invokeLater(updater);
    }
  }

  // We send these events to the GUI thread via events.
  private class StatusUpdater implements Runnable {
    double value;
    String message;

    public void run() {
      // The value is treated as a fraction of 1. For example, 0.473 times 100 is 47.3, and the int
      // cast truncates it to 47, so the label and title show 47%.
      progressBar.setValue((int) (100 * value));
      messageLabel.setText(message + "  (" + progressBar.getValue() + "%)");
      progressBar.updateUI();
      messageLabel.updateUI();
      setTitle(TLcyLang.getString("Preprocessing") + "..." + progressBar.getValue() + "% " + TLcyLang.getString("done") + ".");
    }
  }
}
