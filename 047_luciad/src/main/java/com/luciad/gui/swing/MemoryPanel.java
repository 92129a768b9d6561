/*
 * Shows the JVM's used and total heap in megabytes in a small Swing panel, refreshed by a
 * repeating Swing timer whose listener is timerListener. It also provides handlers for an update
 * button and a gc button. The constructor builds the components and starts the timer, so start and
 * stop depend on initComponents having run first. Both the layout and the label text depend on the
 * horizontal flag.
 */
package com.luciad.gui.swing;

import com.luciad.gui.SpacingLayout;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class MemoryPanel extends JPanel {

  private static Logger logger = LoggerFactory.getLogger(MemoryPanel.class.getName());

  public static void setClassTraceOn(boolean b) {
    logger = LogConfig.withTraceAll(logger, b);
  }

  /**
   * This replaces the static logger rather than a per-instance one, so turning tracing on for one
   * panel changes the logger seen by every MemoryPanel instance.
   */
  public void setTraceOn(boolean b) {
    logger = LogConfig.withTracedObject(logger, this, b);
  }

  public boolean isTraceOn() {
    return logger.isTraceEnabled();
  }

  boolean horizontal = true;
  GridLayout gridLayout = new GridLayout(1, 2);
  SpacingLayout buttonLayout = new SpacingLayout();
  SpacingLayout labelLayout = new SpacingLayout();
  JPanel buttonPanel = new JPanel();
  JPanel labelPanel = new JPanel();
  JLabel usedLabel = new JLabel();
  JLabel totalLabel = new JLabel();
  JButton updateButton = new JButton();
  JButton gcButton = new JButton();
  JLabel usedCaption = new JLabel("Used:", SwingConstants.RIGHT);
  JLabel totalCaption = new JLabel("Total:", SwingConstants.RIGHT);

  Font labelFont = new Font("serial", Font.BOLD, 10);

  Dimension labelSize = new Dimension(45, 20);

  transient ShapeContainer timerListener = new ShapeContainer(this);
  int delay = 1000;
  private Timer timer;

  public MemoryPanel() {
    initComponents();
  }

  public void updateMemoryLabels() {
    // Both figures are truncated to whole megabytes before subtracting, so the used value can be
    // off by under 1 MB. For example, with 300.4 MB total and 120.9 MB free, the label shows 300 -
    // 120 = 180 MB.
    int freeMem = (int) (Runtime.getRuntime().freeMemory() / (1024 * 1024));
    int totalmem = (int) (Runtime.getRuntime().totalMemory() / (1024 * 1024));

    if (horizontal == true) {
      usedLabel.setText(" Used: " + (totalmem - freeMem) + "MB");
      totalLabel.setText(" Total: " + totalmem + "MB");
    } else {
      usedLabel.setText((totalmem - freeMem) + "MB");
      totalLabel.setText((totalmem) + "MB");
    }
  }

  public void stop() {
    // The isRunning guard makes repeated stop or start calls no-ops. The timer field is non-null
    // only after initComponents, which the constructor calls.
    if (timer.isRunning()) {
      timer.stop();
    }
  }

  public void start() {
    if (!timer.isRunning()) {
      timer.start();
    }
  }

  private void initComponents() {

    usedCaption.setFont(labelFont);
    totalCaption.setFont(labelFont);
    buttonPanel.setLayout(buttonLayout);
    labelPanel.setLayout(labelLayout);
    usedLabel.setFont(labelFont);
    usedLabel.setHorizontalAlignment(SwingConstants.LEFT);
    totalLabel.setFont(labelFont);
    totalLabel.setHorizontalAlignment(SwingConstants.LEFT);
    gcButton.setText("gc");
    gcButton.setFont(labelFont);
    gcButton.addActionListener(new MemoryPanel_gcButton_actionAdapter(this));
    updateButton.setText("Upd.");
    updateButton.setFont(labelFont);
    updateButton.addActionListener(new MemoryPanel_updateButton_actionAdapter(this));

    // The horizontal flag is read once here, so changing it later alters only the label text in
    // updateMemoryLabels, not the layout.
    if (horizontal == true) {
      setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
      add(usedLabel, null);
      add(totalLabel, null);
    } else {
      setLayout(gridLayout);
      labelPanel.add(usedLabel, null);
      labelPanel.add(totalLabel, null);
      buttonPanel.add(gcButton, null);
      buttonPanel.add(usedCaption, null);
      buttonPanel.add(totalCaption, null);
      buttonPanel.add(gcButton, null);
      add(buttonPanel);
      add(labelPanel);
    }

    // The timer fires timerListener every delay milliseconds (1000 by default) until stop is
    // called. Because delay is read only here, changing it afterwards does not affect this timer.
    timer = new Timer(delay, timerListener);
    timer.setRepeats(true);
    start();
  }

  void gcButton_actionPerformed(ActionEvent e) {
    // Times the System.gc() request in wall-clock milliseconds; the result is logged at debug
    // level only when trace is enabled on the logger.
    long start = System.currentTimeMillis();
    System.gc();
    long end = System.currentTimeMillis();
    if (logger.isTraceEnabled()) {
      logger.debug("GC performed in " + (end - start) + "ms");
    }
  }

  void updateButton_actionPerformed(ActionEvent e) {
    updateMemoryLabels();
  }


}
