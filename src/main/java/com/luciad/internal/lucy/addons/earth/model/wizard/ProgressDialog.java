/*
 * Shows a progress bar, a message and a cancel button for a task that reports through
 * ILcdStatusListener events. statusChanged queues each event onto the Swing event thread. There
 * START_BUSY shows the dialog, END_BUSY hides it, and every event updates the bar, the message and
 * the title. Cancelling sets a flag that callers poll through isCancelled, hides and disposes the
 * dialog, and stops further events from being queued; addCancelListener attaches more actions to
 * the same button.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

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
import javax.swing.WindowConstants;

/**
 * A simple class to display the progress of a task
 */
public class ProgressDialog extends JDialog implements ILcdStatusListener {
  private String title;
  private JProgressBar progressBar;
  private JLabel messageLabel;

  private JButton cancelButton;
  private boolean cancelled = false;

  public ProgressDialog(Frame aParentFrame,
                        String aTitle) {
    super(aParentFrame);
    this.title = aTitle;
    // The window close box does nothing, leaving closing to the cancel button and END_BUSY events.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(buildPanel(), BorderLayout.CENTER);
    setTitle(aTitle);
    setSize(310, 110);
    setResizable(false);
    setLocationRelativeTo(getParent());
  }

  private Component buildPanel() {
    JPanel panel = new JPanel(new GridLayout(2, 1, 10, 10));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    cancelButton = new JButton(TLcyLang.getString("Cancel"));

    JPanel top_panel = new JPanel(new BorderLayout(10, 10));
    // A range of 0 to 1000 gives a tenth of a percent of resolution for the fractional event
    // value.
    progressBar = new JProgressBar(0, 0, 1000);
    top_panel.add(progressBar, BorderLayout.CENTER);
    panel.add(top_panel);

    JPanel bot_panel = new JPanel(new BorderLayout(10, 10));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelled = true;
        ProgressDialog.this.setVisible(false);
        ProgressDialog.this.dispose();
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

  public void addCancelListener(ActionListener aActionListener) {
    cancelButton.addActionListener(aActionListener);
  }

  /**
   * This may be called off the event thread, so Swing work is deferred with invokeLater. Each
   * event gets its own updater, so every queued event is applied in order. After cancel, further
   * events are ignored.
   */
  public void statusChanged(TLcdStatusEvent aEvent) {
    if (!cancelled) {
      StatusUpdater updater = new StatusUpdater();
      updater.setEvent(aEvent);
      SwingUtilities.invokeLater(updater);
    }
  }

  /**
   * Carries one event to the event thread; run ignores a missing event.
   */
  private class StatusUpdater implements Runnable {
    private TLcdStatusEvent event;

    public void setEvent(TLcdStatusEvent aEvent) {
      this.event = aEvent;
    }

    public void run() {
      if (event == null) {
        return;
      }

      // START_BUSY and END_BUSY control visibility; any other ID only updates the progress display.
      if (event.getID() == TLcdStatusEvent.START_BUSY) {
        ProgressDialog.this.setVisible(true);
      } else if (event.getID() == TLcdStatusEvent.END_BUSY) {
        ProgressDialog.this.setVisible(false);
      }

      if (event.isProgressIndeterminate()) {
        progressBar.setIndeterminate(true);

        if (event.getMessage() != null) {
          messageLabel.setText(event.getMessage());
        }

        // Indeterminate progress resets the title to the plain title, dropping any earlier
        // percentage; the message label keeps its last text when the event has none.
        ProgressDialog.this.setTitle(title);
      } else {
        progressBar.setIndeterminate(false);
        // The event value, a fraction of the whole, is mapped onto the bar range: 0.25 gives 0 +
        // 0.25 * 1000 = 250.
        progressBar.setValue((int) (progressBar.getMinimum() + event.getValue() * (progressBar.getMaximum() - progressBar.getMinimum())));
        // The percentage is truncated, so 0.999 shows as 99%.
        String percentDoneStr = (int) (event.getValue() * 100.0) + "%";
        if (event.getMessage() != null) {
          messageLabel.setText(event.getMessage() + " (" + percentDoneStr + ")");
        }
        // The title shows the percentage even when the event carries no message.
        ProgressDialog.this.setTitle(title + " (" + percentDoneStr + ")");
      }

      progressBar.updateUI();
      messageLabel.updateUI();
    }
  }
}
