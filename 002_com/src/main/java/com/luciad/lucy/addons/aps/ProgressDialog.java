/*
 * Progress window for applying a preset to all procedures. It builds an updater and sizes a
 * progress bar to the procedure count. When there are procedures, it shows itself modally while a
 * worker updates them and a timer polls progress; with none, it only shows an information message
 * and disposes itself.
 */
package com.luciad.lucy.addons.aps;

import static com.luciad.lucy.util.language.TranslationUtil.translate;

import com.luciad.ais.model.procedure.AircraftPerformanceSettings;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

class ProgressDialog
    extends JDialog {

  /**
   * Milliseconds between progress polls by the Swing timer.
   */
  public static final int TIMER_DELAY = 75;

  Timer timer;
  JProgressBar progressBar;
  // Dialog size.
  private Dimension dialogSize = new Dimension();
  ProcedureUpdater updater;

  public ProgressDialog(Frame owner, ILcyLucyEnv aApplication, AircraftPerformanceSettings aPreset) {
    super(owner, translate("Updating procedures") + "...");

    // Create procedure updater
    updater = new ProcedureUpdater(aApplication, aPreset);
    // Create the ui.
    buildUi();
  }

  private void buildUi() {
    // Create and assemble components.
    JPanel container = new JPanel();

    // Progress bar
    progressBar = new JProgressBar(0, updater.getProcedureCount());
    progressBar.setValue(0);
    progressBar.setStringPainted(true);
    container.add(progressBar);

    // Place components in container panel
    container.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(container);
    pack();

    // Restore dialog size.
    dialogSize.setSize(this.getWidth(), this.getHeight());
    ComponentLabels.restoreSize(dialogSize, this);

    // Place the dialog
    setLocationRelativeTo(getParent());

    // Prevent dialog-specific window closure.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    // Packed again after placement; since the close button does nothing, only the progress timer
    // closes this dialog.
    pack();

    // Not started here; run starts it right after the worker.
    timer = new Timer(TIMER_DELAY, new ProgressTimerListener(this));

    // Set custom wait cursor.
    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public void run() {
    if (updater.getProcedureCount() > 0) {
      // Made modal and shown later on the event thread, so the blocking setVisible does not hold
      // up starting the worker and the timer below.
      SwingUtilities.invokeLater(new ShowProgressRunnable(this));
      updater.start2();
      timer.start();
    } else {
      JOptionPane.showMessageDialog(this, translate("No procedures detected."), translate("No procedures detected"), JOptionPane.INFORMATION_MESSAGE);
      this.dispose();
    }
  }
}
