package com.luciad.util.logging;

import java.util.function.Supplier;

/**
 * Interface for logging messages at trace, debug, info, warning and error level.
 */
public interface ILcdLogger {

  /**
   * Returns whether <code>TRACE</code> log messages will be logged.
   */
  public boolean isTraceEnabled();

  /**
   * Logs a message to be used for tracing (i.e. low-level debugging).
   *
   * @param aMessageSupplier a supplier of a debug message
   */
  default void trace(Supplier<String> aMessageSupplier) {
    // The supplier is only called when trace output is enabled, so building the message costs
    // nothing otherwise. With tracing off, even a null supplier is never dereferenced.
    if (isTraceEnabled()) {
      // Delegating here puts this default method on the stack as an extra frame before
      // trace(String) runs. Implementations that find the calling class by a fixed stack depth
      // must override this method, as JulLogger does. Otherwise the recorded source will be this
      // interface instead of the real caller.
      trace(aMessageSupplier.get());
    }
  }

  /**
   * Logs a message to be used for tracing (i.e. low-level debugging).
   *
   * If producing the message is not cheap, the equivalent method that accepts a {@code Supplier} should be used.
   *
   * @param aMessage a debug message
   * @see ILcdLogger#trace(Supplier)
   */
  public void trace(String aMessage);

  /**
   * Logs an exception and message to be used for tracing (i.e. low-level debugging).
   *
   * @param aMessage   a debug message
   * @param aThrowable an exception to be logged
   */
  void trace(String aMessage, Throwable aThrowable);

  /**
   * Logs an exception and message to be used for tracing (i.e. low-level debugging). The supplier
   * is only called when trace output is enabled.
   *
   * @param aMessageSupplier a supplier of a debug message
   * @param aThrowable       an exception to be logged
   */
  default void trace(Supplier<String> aMessageSupplier, Throwable aThrowable) {
    if (isTraceEnabled()) {
      trace(aMessageSupplier.get(), aThrowable);
    }
  }

  /**
   * Logs the string that results from formatting aMessage with aParameter as in `MessageFormat.format()`.
   *
   * That is, it formats aMessage as a template where '{0}' is filled with aParameter.
   * This variable substitution is lazy, the Logger needs to complete it only if it actually outputs aMessage.
   * So if the Logger is not enabled for the log level, trace(aMessage, aParameter) is cheap.
   * It's cost is close to logger.isTraceEnabled().
   *
   * @param aMessage   the message-template string used as first argument to MessageFormat.format
   * @param aParameter object to replace '{0}' parameter in aMessage
   */
  void trace(String aMessage, Object aParameter);

  /**
   * Logs a formatted message of an exception of type aThrowable associated with the log-event.
   *
   * See also {@link #trace(String, Object)} for details of the formatting.
   *
   * @param aMessage   the message-template string used as first argument to MessageFormat.format
   * @param aParameter object to replace '{0}' parameter in aMessage
   * @param aThrowable the throwable to log along with the log-event
   */
  void trace(String aMessage, Object aParameter, Throwable aThrowable);

  /**
   * Returns whether <code>DEBUG</code> log messages will be logged.
   */
  public boolean isDebugEnabled();

  /**
   * Logs a message to be used for debugging.
   *
   * @param aMessageSupplier a supplier of a debug message
   */
  default void debug(Supplier<String> aMessageSupplier) {
    // The enabled check must come before get(). Swapping them would run the supplier on every call
    // and defeat the purpose of this overload. A null supplier is only dereferenced when debug is
    // enabled.
    if (isDebugEnabled()) {
      // This adds the same extra frame as trace(Supplier), so implementations that read the caller
      // from a fixed stack index must override this method.
      debug(aMessageSupplier.get());
    }
  }

  /**
   * Logs a message to be used for debugging.
   *
   * If producing the message is not cheap, the equivalent method that accepts a {@code Supplier} should be used.
   *
   * @param aMessage a debug message
   * @see ILcdLogger#debug(Supplier)
   */
  public void debug(String aMessage);

  /**
   * Logs an exception and message to be used for debugging.
   *
   * @param aMessage   a debug message
   * @param aThrowable an exception to be logged
   */
  void debug(String aMessage, Throwable aThrowable);

  /**
   * Logs the string that results from formatting aMessage with aParameter as in `MessageFormat.format()`.
   *
   * That is, it formats aMessage as a template where '{0}' is filled with aParameter.
   * This variable substitution is lazy, the Logger needs to complete it only if it actually outputs aMessage.
   * So if the Logger is not enabled for the log level, debug(aMessage, aParameter) is cheap.
   * It's cost is close to logger.isDebugEnabled().
   *
   * @param aMessage   the message-template string used as first argument to MessageFormat.format
   * @param aParameter object to replace '{0}' parameter in aMessage
   */
  void debug(String aMessage, Object aParameter);

  /**
   * Logs a formatted message of an exception of type aThrowable associated with the log-event.
   *
   * See also {@link #debug(String, Object)} for details of the formatting.
   *
   * @param aMessage   the message-template string used as first argument to MessageFormat.format
   * @param aParameter object to replace '{0}' parameter in aMessage
   * @param aThrowable the throwable to log along with the log-event
   */
  void debug(String aMessage, Object aParameter, Throwable aThrowable);

  /**
   * Returns whether <code>INFO</code> log messages will be logged.
   */
  public boolean isInfoEnabled();

  /**
   * Logs an informational message.
   *
   * @param aMessageSupplier a supplier of an info message
   */
  default void info(Supplier<String> aMessageSupplier) {
    // The supplier only runs when INFO is enabled. Any exception it throws therefore surfaces only
    // at that level, and a failing supplier stays hidden while info is off.
    if (isInfoEnabled()) {
      // This adds one stack frame before info(String), so stack-depth based implementations
      // override this default.
      info(aMessageSupplier.get());
    }
  }

  /**
   * Logs an informational message.
   *
   * If producing the message is not cheap, the equivalent method that accepts a {@code Supplier} should be used.
   *
   * @param aMessage an info message
   * @see ILcdLogger#info(Supplier)
   */
  public void info(String aMessage);

  /**
   * Logs an exception and message.
   *
   * @param aMessage   an info message
   * @param aThrowable an exception to be logged
   */
  void info(String aMessage, Throwable aThrowable);

  /**
   * Logs an <code>INFO</code>-level message.
   *
   * @param aMessage  A message
   * @param aArgument An argument representing an object that will be represented by the message.
   */
  void info(String aMessage, Object aArgument);

  /**
   * Logs an <code>INFO</code>-level message and its exception.
   *
   * @param aMessage   A message
   * @param aArgument  An argument representing an object that will be represented by the message.
   * @param aThrowable An exception
   */
  void info(String aMessage, Object aArgument, Throwable aThrowable);

  /**
   * Returns if <code>WARN</code> messages will be logged.
   */
  boolean isWarnEnabled();

  /**
   * Logs a warning message.
   *
   * @param aMessageSupplier a supplier of a warning message
   */
  default void warn(Supplier<String> aMessageSupplier) {
    // This uses the same guard as the other supplier overloads: no supplier call is made and no
    // message is built unless WARN is enabled.
    if (isWarnEnabled()) {
      // This delegates to warn(String), so implementations must not count this method's frame as
      // the caller.
      warn(aMessageSupplier.get());
    }
  }

  /**
   * Logs a warning message.
   *
   * If producing the message is not cheap, the equivalent method that accepts a {@code Supplier} should be used.
   *
   * @param aMessage a warning message
   * @see ILcdLogger#warn(Supplier)
   */
  public void warn(String aMessage);

  /**
   * Logs a warning message with a {@link Throwable exception}.
   *
   * @param aMessage   a warning message
   * @param aThrowable the throwable to log along with the log-event
   */
  void warn(String aMessage, Throwable aThrowable);

  /**
   * Logs the string that results from formatting aMessage with aParameter as in `MessageFormat.format()`.
   *
   * That is, it formats aMessage as a template where '{0}' is filled with aParameter.
   * This variable substitution is lazy, the Logger needs to complete it only if it actually outputs aMessage.
   * So if the Logger is not enabled for the log level, warn(aMessage, aParameter) is cheap.
   * It's cost is close to logger.isWarnEnabled().
   *
   * @param aMessage   the message-template string used as first argument to MessageFormat.format
   * @param aParameter object to replace '{0}' parameter in aMessage
   */
  void warn(String aMessage, Object aParameter);

  /**
   * Logs a formatted message of an exception of type aThrowable associated with the log-event.
   *
   * See also {@link #warn(String, Object)} for details of the formatting.
   *
   * @param aMessage   the message-template string used as first argument to MessageFormat.format
   * @param aParameter object to replace '{0}' parameter in aMessage
   * @param aThrowable the throwable to log along with the log-event
   */
  void warn(String aMessage, Object aParameter, Throwable aThrowable);

  /**
   * Returns if <code>ERROR</code> messages will be logged.
   */
  boolean isErrorEnabled();

  /**
   * Logs an error message.
   *
   * @param aMessage error message
   */
  void error(String aMessage);

  /**
   * Logs an exception and message.
   *
   * @param aMessage   an error message
   * @param aThrowable an exception to be logged
   */
  void error(String aMessage, Throwable aThrowable);

  /**
   * Logs the string that results from formatting aMessage with aParameter as in `MessageFormat.format()`.
   * <p>
   * That is, it formats aMessage as a template where '{0}' is filled with aParameter.
   * This variable substitution is lazy, the Logger needs to complete it only if it actually outputs aMessage.
   * So if the Logger is not enabled for the log level, error(aMessage, aParameter) is cheap.
   *
   * @param aMessage   the message-template string used as first argument to MessageFormat.format
   * @param aParameter object to replace '{0}' parameter in aMessage
   */
  void error(String aMessage, Object aParameter);

  /**
   * Logs a formatted message of an exception of type aThrowable associated with the log-event.
   * <p>
   * See also {@link #error(String, Object)} for details of the formatting.
   *
   * @param aMessage   the message-template string used as first argument to MessageFormat.format
   * @param aParameter object to replace '{0}' parameter in aMessage
   * @param aThrowable the throwable to log along with the log-event
   */
  void error(String aMessage, Object aParameter, Throwable aThrowable);
}
