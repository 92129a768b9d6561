package com.luciad.lucy.addons.debug;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.logging.TLcdMBeanPerformanceLogHandler;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Sets up {@link TLcdMBeanPerformanceLogHandler} and starts JConsole to
 * monitor various performance settings exposed through this handler.
 */
class PerformanceLoggingAction extends ALcdAction {

  /**
   * The action ID is built from the debug add-on's short prefix, so it stays tied to that add-on's
   * configuration namespace.
   */
  public PerformanceLoggingAction() {
    super("Start performance monitoring");
    putValue("LuciadMapActionID", ALcyTool.getShortPrefix(TLcyDebugAddOn.class) + "performanceLoggingAction");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Extract a parent window to display dialogs later
    final Component parent = TLcdAWTUtil.findParentWindow(e);

    // Add a handler which exposes the performance properties for this JVM
    Logger performanceLogger = Logger.getLogger("performance.com.luciad");
    // Every run of this action adds one more handler to the shared logger, so triggering it twice
    // registers two handlers.
    performanceLogger.addHandler(new TLcdMBeanPerformanceLogHandler());
    // Without this, performance records would also reach the parent handlers, which would mean
    // console output on every frame.
    performanceLogger.setUseParentHandlers(false);
    // Log on the FINEST level, so the TLcdMBeanPerformanceLogHandler we have added
    // receives all performance events.
    performanceLogger.setLevel(Level.FINEST);

    // The parent may be null when the event has no enclosing window; the dialogs below then use
    // the default frame.
    if (parent != null) {
      parent.repaint();
    }

    // Make sure the JConsole instantiation and the next message dialog are queued
    // after the repaint.
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Get the PID of this JVM
        String processName = ManagementFactory.getRuntimeMXBean().getName();
        // The runtime name usually reads "pid@host", for example "1234@box" gives "1234". With no
        // '@', indexOf returns -1, so the result is an empty pid and JConsole starts with no
        // target.
        String pid = processName.substring(0, Math.max(0, processName.indexOf('@')));
        // Start JConsole connected to this JVM
        String command = "jconsole " + pid;
        try {
          // This fails with IOException when "jconsole" is not on the path; the usage dialog below
          // still appears afterwards.
          Runtime.getRuntime().exec(command);
        } catch (IOException io) {
          JOptionPane.showMessageDialog(parent,
                                        "Performance logging is enabled, but failed to start \"" + command +
                                        "\".\nYou can start JConsole (or JVisualVM) manually from the bin directory of your jdk.\n" +
                                        "Alternatively, add that bin directory to your path environment variable (and restart).",
                                        "Failed to start JConsole",
                                        JOptionPane.ERROR_MESSAGE);
        }

        // Display some instructions
        JOptionPane.showMessageDialog(parent, ("In JConsole, you can for example navigate to MBeans, " +
                                               "performance.com.luciad.view.gxy, Map, Attributes.\n" +
                                               "Then double click on the FrameRate value to get a graph.\n" +
                                               "Please refer to the Foundation developer's Guide for more information on performance monitoring."),
                                      "Usage instructions",
                                      JOptionPane.INFORMATION_MESSAGE);
      }
    });
  }

}
