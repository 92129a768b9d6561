package com.luciad.lucy.addons.errorlog;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Add-on that shows a log of error messages.
 */
public final class TLcyErrorLogAddOn extends ALcyPreferencesAddOn {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyErrorLogAddOn.class.getName());
  private static final String maxEntriesKey = "maxEntries";
  private static final String logListenersKey = "logListeners";

  private ErrorLog errorLog;
  private Map<Logger, LogHandler> handlersByLogger = new ConcurrentHashMap<Logger, LogHandler>();
  private ALcyApplicationPaneTool paneTool;
  private ErrorNotifier logController;

  public TLcyErrorLogAddOn() {
    super(ALcyTool.getLongPrefix(TLcyErrorLogAddOn.class), ALcyTool.getShortPrefix(TLcyErrorLogAddOn.class));
  }

  /**
   * Configuration parameters, prefixed with the short prefix:
   * <ul>
   * <li><b>maxEntries</b>: The maximum number of messages that will be kept in the log (default 1000).
   * When the number of messages rise above this threshold, the oldest messages will be dropped one by one.
   * </li>
   * <li><b>logListeners</b>: A list of logger names as specified by {@link Logger#getLogger(String)}.
   * Defining this setting allows the Error Log tool to attach itself to the given named loggers.
   * </li>
   * </ul>
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Preferences are read only after super.plugInto, since getPreferences depends on it.
    super.plugInto(aLucyEnv);

    ALcyProperties properties = getPreferences();

    // Setup ErrorLog instance which holds the actual messages
    int maxEntries = properties.getInt(getShortPrefix() + maxEntriesKey, 1000);
    // A configured maxEntries below 1 makes the ErrorLog constructor throw, so plugging in fails.
    errorLog = new ErrorLog(maxEntries);

    // Attach handlers to the configured loggers which pass their messages on to the error log
    String[] logListeners = properties.getStringArray(getShortPrefix() + logListenersKey, new String[]{});
    // With no logListeners setting the array is empty and no logger is hooked.
    attachLogListeners(logListeners, errorLog);

    // Setup GUI
    paneTool = new ErrorLogView(properties, getLongPrefix(), getShortPrefix(), errorLog);
    paneTool.plugInto(aLucyEnv);

    // The notifier is created last because it needs both the plugged-in pane tool and the error
    // log.
    logController = new ErrorNotifier(paneTool, errorLog, getLucyEnv());
  }

  private void attachLogListeners(String[] aLogListeners, ErrorLog aLogger) {
    for (String loggerString : aLogListeners) {
      // Duplicate names give the same Logger, so a later handler replaces the map entry and the
      // earlier handler is never removed on unplug.
      Logger logger = Logger.getLogger(loggerString);
      LogHandler errorLogHandler = new LogHandler(aLogger);
      logger.addHandler(errorLogHandler);
      // Registering with the LogManager keeps the logger, with its handler, reachable by name.
      LogManager.getLogManager().addLogger(logger);
      handlersByLogger.put(logger, errorLogHandler);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aEnv) {
    super.unplugFrom(aEnv);

    // The notifier is disposed before handlers are removed and before the pane tool is unplugged.
    logController.dispose();

    // Detaches each handler from its logger so records stop reaching the error log after
    // unplugging.
    for (Map.Entry<Logger, LogHandler> loggerHandlerAdapterEntry : handlersByLogger.entrySet()) {
      loggerHandlerAdapterEntry.getKey().removeHandler(loggerHandlerAdapterEntry.getValue());
    }

    errorLog = null;
    paneTool.unplugFrom(aEnv);
  }
}
