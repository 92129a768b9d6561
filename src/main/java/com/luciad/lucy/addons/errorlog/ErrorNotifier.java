package com.luciad.lucy.addons.errorlog;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.hyperlink.TLcyCompositeHyperlinkListener;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdStatusEvent;

import java.awt.GraphicsEnvironment;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.Timer;

/**
 *  Given a {@link com.luciad.lucy.addons.errorlog.ErrorLog} holding all error and warning messages received,
 * it is the task of this class to forward that information and make the user aware of a problem.
 * <p/>
 * <p>This implementation forwards it as a status message.</p>
 */
final class ErrorNotifier implements ILcdDisposable {

  private static final String appLinkUrl = "dummy://open_application_pane";
  static final int batchLimit = 100;
  static final int flushDelayMs = 2000;

  // Instance Members
  final ALcyApplicationPaneTool frame;
  final ErrorLog errorLog;
  private final ILcyLucyEnv env;

  /**
   * One-shot timer (see setRepeats below). Every restart pushes the flush back, so a burst of
   * records gives one status message 2000 ms after the last one.
   */
  final Timer flushTimer = new Timer(flushDelayMs, new FlushTimerListener(this));

  private final ILcdChangeListener modelListener = new LogStateListener(this);

  // Instance Members (threading).
  final Object lock = new Object();
  /**
   * pendingCount and pendingRecord are guarded by lock. LogStateListener writes them and
   * flushPending reads and resets them.
   */
  int pendingCount = 0;
  LogRecord pendingRecord = null;

  // Instance Constructors, initializers.
  ErrorNotifier(ALcyApplicationPaneTool frame, ErrorLog errorLog, ILcyLucyEnv env) {
    this.frame = frame;
    this.errorLog = errorLog;
    this.env = env;

    // Now start listening with notifications.
    flushTimer.setRepeats(false);
    this.errorLog.addChangeListener(modelListener);

    // Clicking the link in a status message opens the application pane.
    new TLcyCompositeHyperlinkListener(this.env).addHyperlinkListener(new AppPaneLinkListener(this));
  }

  final void flushPending() {
    int messageCount;
    LogRecord lastError;
    // Read and reset in one step, so records arriving while the message is sent count toward the
    // next flush.
    synchronized (lock) {
      messageCount = pendingCount;
      lastError = pendingRecord;
      pendingCount = 0;
      pendingRecord = null;
    }
    // Nothing is pending, for example after the buffer was cleared, so no message is sent.
    if (lastError != null) {
      Level level = lastError.getLevel();
      String message = lastError.getMessage();
      // SEVERE maps to ERROR and every other level maps to WARNING.
      TLcdStatusEvent.Severity eventLevel = level == Level.SEVERE ? TLcdStatusEvent.Severity.ERROR : TLcdStatusEvent.Severity.WARNING;

      // A single record shows its own text. Several records, or a record with a null message, show
      // a count; for example, 5 records give the count message with 5.
      if (messageCount == 1 && message != null) {
        // The HTML link is only used when there is a GUI. Headless status text stays plain.
        if (!GraphicsEnvironment.isHeadless()) {
          // Make the message clickable to open the application pane.
          message = "<html><body><a href=\"" + appLinkUrl + "\">" + message + "</a></body></html>";
        }
        lastError.getLoggerName();
        TLcdStatusEvent.sendMessage(env, this, message, eventLevel);
      } else {
        message = MessageFormat.format(TLcyLang.getString("{0} new error or warning messages"), messageCount);
        if (!GraphicsEnvironment.isHeadless()) {
          // Make the message clickable to open the application pane.
          message = "<html><body><a href=\"" + appLinkUrl + "\">" + message + "</a></body></html>";
        }
        lastError.getLoggerName();
        TLcdStatusEvent.sendMessage(env, this, message, eventLevel);
      }
    }
  }

  // ILcdDisposable implementation.
  public void dispose() {
    flushTimer.stop();
    errorLog.removeChangeListener(modelListener);
  }
}
