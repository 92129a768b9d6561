/*
 * Shows the progress of a long task in a small dialog with a progress bar, a message label and a
 * cancel button. statusChanged wraps each status event in a ProgressUpdater and queues it on the
 * event thread, and the updater shows, fills and hides the dialog. The cancel button's
 * CancelListener sets the cancelled flag, which stops any further updates from being queued.
 * Callers can read that flag through isCancelled and can add their own listeners to the button.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.lucy.util.language.Language;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressDialog extends JDialog implements StatusListener {

  /**
   * The bare title is kept so the updater can rebuild the window title with or without a
   * percentage.
   */
  String title;
  JProgressBar progressBar;
  JLabel messageLabel;
  private JButton cancelButton;
  /**
   * Package-private so CancelListener can set it; statusChanged reads it before queuing each
   * event.
   */
  boolean cancelled = false;

  public ProgressDialog(Frame parent, String title) {
    super(parent);
    this.title = title;
    // Closing the window does not dismiss the dialog, so it goes away only through the cancel
    // button or an end-of-process status.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(createPanel(), BorderLayout.CENTER);
    this.setTitle(title);
    this.setSize(310, 110);
    this.setResizable(false);
    this.setLocationRelativeTo(this.getParent());
  }

  private Component createPanel() {
    JPanel content = new JPanel(new GridLayout(2, 1, 10, 10));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    cancelButton = new JButton(Language.getString("Cancel"));

    JPanel p1 = new JPanel(new BorderLayout(10, 10));
    // The bar runs from 0 to 1000, so ProgressUpdater can map a fraction to steps of 0.1 percent.
    progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 1000);
    p1.add(progressBar, BorderLayout.CENTER);
    content.add(p1);

    JPanel p2 = new JPanel(new BorderLayout(10, 10));
    // CancelListener is registered here, so cancelling always marks and closes the dialog,
    // whatever listeners are added later.
    cancelButton.addActionListener(new CancelListener(this));
    p2.add(cancelButton, BorderLayout.WEST);
    messageLabel = new JLabel("");
    p2.add(messageLabel, BorderLayout.CENTER);
    content.add(p2);

    return content;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * The button exists once the constructor has run createPanel, so this may be called at any time
   * after construction.
   */
  public void addCancelListener(ActionListener cl) {
    cancelButton.addActionListener(cl);
  }

  /**
   * May be called off the event thread, so the UI work is queued with invokeLater. Each status gets
   * its own updater, so every queued status is shown in order. Events after cancel are dropped.
   */
  public void statusChanged(StatusEvent m) {
    if (!cancelled) {
      ProgressUpdater updater = new ProgressUpdater(this);
      updater.setStatus(m);
      SwingUtilities.invokeLater(updater);
    }
  }
}
