package com.luciad.internal.lucy.gui;

import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * This component displays the currently used memory on the label component.
 * The total and memory is updated periodically. It uses the Runtime class
 * to calculated the free and total memory used by the JVM.
 */
public class MemoryUsageLabel extends JLabel implements ActionListener {

  private static final int BYTES_PER_MB = 1024 * 1024;

  private MessageFormat messageFormat = new MessageFormat(TLcyLang.getString("{0} MB of {1} MB"));
  private Timer timer;

  public MemoryUsageLabel() {
    setHorizontalAlignment(JLabel.CENTER);
    setHorizontalTextPosition(JLabel.CENTER);
    // A four-digit placeholder fixes the preferred width, so the label keeps its size as the
    // numbers change. The text then stays empty until the first tick.
    setText(messageFormat.format(
        new Object[] {"9999", "9999"}
    ));
    Dimension d = getPreferredSize();
    setPreferredSize(d);
    setText("");
    // Fires every 1000 ms on the Swing event thread.
    timer = new Timer(1000, this);
    start();
  }

  public void actionPerformed (ActionEvent e) {
    // Integer division rounds each figure down to whole megabytes, so used is only approximate.
    int free = (int)(Runtime.getRuntime().freeMemory()/BYTES_PER_MB);
    int total = (int)(Runtime.getRuntime().totalMemory()/BYTES_PER_MB);
    int used = total - free;

    setText(messageFormat.format(new Object[] {
        Integer.toString(used),
        Integer.toString(total)
    }));
  }

  private void start() {
    if (!timer.isRunning()) {
      timer.start();
    }
  }

  public void stop() {
    if (timer.isRunning()) {
      timer.stop();
    }
  }
}
