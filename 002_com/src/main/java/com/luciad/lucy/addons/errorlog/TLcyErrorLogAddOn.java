/*
 * Collects log records into a bounded LogRecordBuffer and shows them in an ErrorLogView. On
 * plug-in it reads the buffer capacity (default 1000) and a list of logger names from the
 * preferences. It then feeds the buffer through a java.util.logging handler on each listed logger.
 * When SLF4J is bound to Logback, it also feeds the buffer through one shared Logback appender on
 * the same loggers. Unplugging removes those hooks, drops the buffer and unplugs the view, so
 * plugInto must have run first.
 */
package com.luciad.lucy.addons.errorlog;

import ch.qos.logback.classic.LoggerContext;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ApplicationPaneTool;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.slf4j.ILoggerFactory;
import org.slf4j.LoggerFactory;

/**
 * Add-on which enables the error and warning log view. This view lists a limited number of log
 * entries.
 *
 * @see LogRecordBuffer
 */
public final class TLcyErrorLogAddOn extends ALcyPreferencesAddOn {
  private static final com.luciad.util.logging.Logger LOG = com.luciad.util.logging.LoggerFactory.getLogger(TLcyErrorLogAddOn.class.getName());

  private static final String maxEntriesKey = "maxEntries";
  private static final String logListenersKey = "logListeners";

  private LogRecordBuffer errorLog;

  private String[] logListeners;
  private final Map<Logger, LogRecordHandler> handlersByLogger =
      new ConcurrentHashMap<Logger, LogRecordHandler>();
  private ErrorLogAppender appender = null;
  private ApplicationPaneTool logView;
  private ErrorNotifier monitor;

  public TLcyErrorLogAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyErrorLogAddOn.class),
          AbstractLucyTool.getShortPrefix(TLcyErrorLogAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    ALcyProperties preferences = getPreferences();
    // The key is the short prefix plus maxEntries. A value below 1 makes LogRecordBuffer throw an
    // AssertionError.
    int capacity = preferences.getInt(getShortPrefix() + maxEntriesKey, 1000);
    errorLog = new LogRecordBuffer(capacity);
    // If no logger names are configured, the empty default means no handler and no appender get
    // attached.
    logListeners = preferences.getStringArray(getShortPrefix() + logListenersKey, new String[0]);
    // The buffer must exist before this call and registerLogListeners, because both handlers and
    // appender are given the buffer.
    attachLogAppender();
    registerLogListeners();
    logView = new ErrorLogView(preferences, getLongPrefix(), getShortPrefix(), errorLog);
    logView.plugInto(aLucyEnv);
    monitor = new ErrorNotifier(logView, errorLog, getLucyEnv());
  }

  LogRecordBuffer getErrorLog() {
    return errorLog;
  }

  private void registerLogListeners() {
    for (String s : logListeners) {
      Logger logger = Logger.getLogger(s);
      LogRecordHandler handler = new LogRecordHandler(errorLog);
      logger.addHandler(handler);
      LogManager.getLogManager().addLogger(logger);
      // Stores each logger with its handler so that unplugFrom removes exactly the handlers added
      // here.
      handlersByLogger.put(logger, handler);
    }
  }

  private void attachLogAppender() {
    ILoggerFactory lILoggerFactory = LoggerFactory.getILoggerFactory();
    // Only when Logback is the SLF4J backend; otherwise appender stays null.
    if (lILoggerFactory instanceof LoggerContext) {
      LoggerContext loggerContext = (LoggerContext) lILoggerFactory;
      LOG.debug(() -> "Adding TLcyErrorLogAddOnAppender" );
      appender = new ErrorLogAppender(errorLog);
      appender.setName("TLcyErrorLogAddOnAppender");
      appender.setContext(loggerContext);
      // Started before it is added to any logger, because Logback drops events for an appender
      // that has not been started.
      appender.start();
      for (String logListenerName : logListeners) {
        loggerContext.getLogger(logListenerName).addAppender(appender);
      }
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    // Remove listeners
    monitor.dispose();
    for (Map.Entry<Logger, LogRecordHandler> e : handlersByLogger.entrySet()) {
      e.getKey().removeHandler(e.getValue());
    }
    ILoggerFactory lILoggerFactory = LoggerFactory.getILoggerFactory();
    if (lILoggerFactory instanceof LoggerContext) {
      LoggerContext loggerContext = (LoggerContext) lILoggerFactory;
      for (String logListenerName : logListeners) {
        loggerContext.getLogger(logListenerName).detachAppender(appender);
      }
      appender = null;
    }

    // Release the buffer and unplug the log view
    errorLog = null;
    // Unplugged last; the view removes its listener from its own buffer reference, which still
    // holds the buffer after errorLog is cleared.
    logView.unplugFrom(aLucyEnv);
  }
}
