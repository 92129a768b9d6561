package com.luciad.gui.swing;

import com.luciad.gui.TLcdListLayout;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * A utility panel to monitor the memory usage of the virtual machine in which
 * this application runs.
 * Shows the current amount of memory that is in use, the total amount of memory
 * available to the VM and a Garbage Collection button (see
 * {@link Runtime#freeMemory} for more details on these concepts).
 */
public class TLcdMemoryCheckPanel extends JPanel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMemoryCheckPanel.class.getName());

  /**
   * This method allows you to enabled/disable the logging for all instances of this class.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the shared static logger, so this switch affects every panel in the VM.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * This method allows you to enabled/disable the logging for a specific instance of this class.
   */
  public void setTraceOn(boolean aTraceOn) {
    // This also assigns the static logger, so enabling tracing for one instance changes the logger
    // seen by all instances.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  // fields
  ///////////////////////////////////////////////////////////////////////////
  boolean compactMode = true;

  // swing components
  ///////////////////////////////////////////////////////////////////////////
  GridLayout gridLayout = new GridLayout(1, 2);
  TLcdListLayout labelsLayout = new TLcdListLayout();
  TLcdListLayout valuesLayout = new TLcdListLayout();
  JPanel labelsPanel = new JPanel();
  JPanel valuesPanel = new JPanel();
  JLabel usedValueLabel = new JLabel();
  JLabel totalValueLabel = new JLabel();
  JButton updateButton = new JButton();
  JButton gcButton = new JButton();
  JLabel usedLabel = new JLabel("Used:", SwingConstants.RIGHT);
  JLabel totalLabel = new JLabel("Total:", SwingConstants.RIGHT);
  Font labelFont = new Font("serial", Font.BOLD, 10);
  Dimension buttonSize = new Dimension(45, 20);
  transient TimerListener timerListener = new TimerListener();

  // state
  ///////////////////////////////////////////////////////////////////////////
  int updateDelay = 1000; // in ms

  // timers
  ///////////////////////////////////////////////////////////////////////////
  private Timer updateTimer;

  /**
   * Creates a memory check panel.
   */
  public TLcdMemoryCheckPanel() {
    initialize();
  }

  public void updateFields() {
    // Division happens in long before the cast, so int overflow cannot occur; values are truncated
    // to whole megabytes, e.g. 1,572,864 bytes becomes 1.
    int free = (int) (Runtime.getRuntime().freeMemory()/(1024*1024));
    int total = (int) (Runtime.getRuntime().totalMemory()/(1024*1024));
    if (compactMode) {
      // Used memory is total minus free, both already truncated, so it can be off by up to one
      // megabyte.
      usedValueLabel.setText( " Used: "+ (total-free) + "MB" );
      totalValueLabel.setText( " Total: "+total + "MB" );
    } else {
      usedValueLabel.setText( ""+ (total-free) + "MB" );
      totalValueLabel.setText( ""+total + "MB" );
    }
  }

  /**
   * Stops the memory usage monitoring.
   */
  public void stop() {
    // updateTimer is created in initialize, which the constructor always runs, so it is never null
    // here.
    if( updateTimer.isRunning() ) {
      updateTimer.stop();
    }
  }

  /**
   * Starts the memory usage monitoring.
   * By default, the monitoring is started at construction time.
   */
  public void start() {
    if( !updateTimer.isRunning() ) {
      updateTimer.start();
    }
  }

  private void initialize() {
    usedLabel.setFont(labelFont);
    totalLabel.setFont(labelFont);
    labelsPanel.setLayout(labelsLayout);
    valuesPanel.setLayout(valuesLayout);
    usedValueLabel.setFont(labelFont);
    usedValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
    totalValueLabel.setFont(labelFont);
    totalValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
    gcButton.setText("gc");
    gcButton.setFont(labelFont);
    gcButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        performGc(e);
      }
    });
    updateButton.setText("Upd.");
    updateButton.setFont(labelFont);
    updateButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onUpdateClicked(e);
      }
    });
    // compactMode is only read here, during construction; changing it afterwards alters the label
    // text but not the layout.
    if (compactMode) {

      setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
      add(usedValueLabel, null);
      add(totalValueLabel, null);

    }
    else {
      setLayout(gridLayout);
      valuesPanel.add(usedValueLabel, null);
      valuesPanel.add(totalValueLabel, null);
      // The gc button is added again below; a Swing component has only one parent, so the second
      // add just moves it to the end of the panel.
      labelsPanel.add(gcButton, null);

      labelsPanel.add(usedLabel, null);
      labelsPanel.add(totalLabel, null);
      labelsPanel.add(gcButton, null);
      add(labelsPanel);
      add(valuesPanel);
    }

    // The timer fires on the Swing event thread, so updateFields may set label text directly; a
    // later change to updateDelay does not affect this timer.
    updateTimer = new Timer(updateDelay, timerListener);
    updateTimer.setRepeats(true);

    start(); // sets the timer running
  }

  void performGc(ActionEvent e) {
    long start = System.currentTimeMillis();
    // System.gc is only a request; the measured time covers whatever collection the VM chooses to
    // perform.
    System.gc();
    long end = System.currentTimeMillis();
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("GC performed in " + (end - start) + "ms");
    }
  }

  class TimerListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      updateFields();
    }
  }

  void onUpdateClicked(ActionEvent e) {
    updateFields();
  }

}
