/*
 * Turns on FINEST logging for the performance.com.luciad logger and sends its records to an MBean
 * performance log handler. It then repaints the parent frame and queues a JConsoleLauncher task on
 * the event queue.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.BaseAction;
import com.luciad.lucy.util.PrefixUtils;
import com.luciad.util.logging.TLcdMBeanPerformanceLogHandler;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

class PerformanceLoggingAction extends BaseAction {
  public PerformanceLoggingAction() {
    super("Start performance monitoring");
    putValue("LuciadMapActionID", PrefixUtils.getShortPrefix(TLcyDebugAddOn.class) + "performanceLoggingAction");
  }

  public void actionPerformed(ActionEvent e) {
    Component component = TLcdAWTUtil.findParentFrame(e);

    // Enable performance logging messages.
    Logger logger = Logger.getLogger("performance.com.luciad");
    logger.addHandler(new TLcdMBeanPerformanceLogHandler());
    // Stops records from also reaching the parent loggers' handlers, so they go only to the MBean
    // handler.
    logger.setUseParentHandlers(false);
    logger.setLevel(Level.FINEST);

    // findParentFrame can return null; the repaint is then skipped and the null frame is still
    // passed on.
    if (component != null) {
      component.repaint();
    }

    // Continue on the event dispatch thread once the pending events are handled
    EventQueue.invokeLater(new JConsoleLauncher(this, component));
  }
}
