/*
 * Shows a modal progress dialog while a ProcedureUpdateTask applies one aircraft performance
 * settings object to the procedure elements of the active view. The task is built in the
 * constructor, so its total sizes the progress bar. startUpdate then starts the task's worker
 * thread and a Swing timer that polls its counter. The timer closes and disposes the dialog once
 * the task reports done or canceled.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.ais.model.procedure.TLcdAircraftPerformanceSettings;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

class ProcedureUpdateDialog extends JDialog {
  /**
   * Polling period of the progress timer, in milliseconds.
   */
  public static final int INTERVAL = 75;
  private Timer updateTimer;
  private JProgressBar progressBar;
  private Dimension minimumSize = new Dimension();

  private ProcedureUpdateTask updater;

  /**
   * Constructs a new update dialog for the specified owner using the specified settings and environment.
   * @param aOwner            a given owner {@link java.awt.Frame}.
   * @param aLucyEnv          a given {@link ILcyLucyEnv}.
   * @param aAircraftPerformanceSettings a given {@link TLcdAircraftPerformanceSettings}.
   */
  public ProcedureUpdateDialog(Frame aOwner, ILcyLucyEnv aLucyEnv, TLcdAircraftPerformanceSettings aAircraftPerformanceSettings) {
    super(aOwner, TLcyLang.getString("Updating procedures") + "...");
    updater = new ProcedureUpdateTask(aLucyEnv,aAircraftPerformanceSettings);

    layoutDialog();
  }

  private void layoutDialog() {
    JPanel panel = new JPanel();
    progressBar = new JProgressBar(0, updater.getTotal());
    progressBar.setValue(0);
    progressBar.setStringPainted(true);
    panel.add(progressBar);
    panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel);

    pack();
    minimumSize.setSize(getWidth(), getHeight());
    ALinGUIUtil.preventDialogBecomesSmallerThen(minimumSize, this);

    setLocationRelativeTo(getParent());
    // The window close button does nothing, so the dialog stays until the timer's cleanUp hides
    // it.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    pack();

    // Fires on the event thread every INTERVAL ms and copies the task's counter into the bar; e.g.
    // with a total of 40 and 10 elements updated, the bar shows 25%.
    updateTimer = new Timer(INTERVAL, new ActionListener() {
      private void cleanUp() {
        updateTimer.stop();
        setCursor(null);
        setVisible(false);
        dispose();
      }

      @Override
      public void actionPerformed(ActionEvent evt) {
        progressBar.setValue(updater.getCurrent());
        if (updater.isCanceled() || updater.isDone()) {
          cleanUp();
        }
      }
    });

    // The wait cursor stays until cleanUp resets it with null.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

  }

  /**
   * Starts the update with the provided values
   */
  public void startUpdate() {
    if (updater.getTotal() > 0) {
      // A modal setVisible blocks, so it is deferred with invokeLater; startUpdate can then start
      // the task and the timer, and the timer keeps firing while the modal dialog is up.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          setModal(true);
          setVisible(true);
        }
      });
      updater.start();
      updateTimer.start();
    } else {
      // With nothing to update, only a message is shown and the never-shown dialog is disposed.
      JOptionPane.showMessageDialog(this,
                                    TLcyLang.getString("No procedures detected."),
                                    TLcyLang.getString("No procedures detected"),
                                    JOptionPane.INFORMATION_MESSAGE);
      dispose();
    }
  }
}
