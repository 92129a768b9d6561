/*
 * Declares a five-level logging API: trace, debug, info, warn and error. For each level an
 * implementation supplies an enabled check and four abstract methods: a message alone, with a
 * single argument, with a throwable, or with both. Every other method is a default that routes
 * onto those. The lazy variants test the level and only then build the message from a Supplier,
 * and the varargs variants pack their array into the single-argument form. The Supplier overloads
 * and the aliases at the end forward to the lazy variants, so overriding an abstract method or a
 * lazy variant changes every route that ends there.
 */
package com.luciad.util.logging;

import java.util.function.Supplier;

/**
 * This interface represents the logging api. It is also an {@link ILcdLogger}, so the loggers
 * that {@link TLcdLoggerFactory} hands out through an {@link ILcdLoggerFactory} are this type.
 */
public interface Logger extends ILcdLogger {
  /**
   * Returns true if logging trace messages is enabled
   *
   * @return true if logging trace messages is enabled, false otherwise.
   */
  public boolean isTraceEnabled();

  /**
   * Finest logging level for detailed diagnostic information, such as method calls and their
   * results. Use this for logging very fine-grained and repetitive messages,
   * such as when iterating over a big collection of objects and logging every
   * single one.
   * <p>
   * The preferred use of this method is with a supplier that can then potentially be lazily
   * executed if trace logging is not enabled.
   * First check whether trace logging is enabled, using {@link #isTraceEnabled()}.
   * If it returns TRUE, then call this method with the supplier of the message,
   * for example {@code TRACE.traceLazy(() -> "Trace message with arg " + arg)}.
   * </p>
   * If the message is constant,
   * you can also just call this method directly, for example {@code TRACE.trace("Trace message with no arg")}.
   * <br>
   * Subclasses can implement a fallback mechanism if the supplier based variant is not supported.
   *
   * @param aSupplier the supplier to lazily create the log message
   */
  default void traceLazy(Supplier<String> aSupplier) {
    // The supplier runs only when trace is enabled, so a costly message is never built just to be
    // dropped. A null supplier fails only when trace is enabled.
    if (isTraceEnabled()) {
      // The supplier's result goes to trace(String) with no argument and no throwable. An
      // exception thrown by the supplier is not caught here and reaches the caller of traceLazy.
      // isTraceEnabled is asked exactly once per call, so the decision follows the flag at that
      // moment.
      trace(aSupplier.get());
    }
  }

  /**
   * Finest logging level for detailed diagnostic information, such as method calls and their
   * results. Use this for logging very fine-grained and repetitive messages,
   * such as when iterating over a big collection of objects and logging every
   * single one.
   *
   * @param aMessage the message to log
   */
  public void trace(String aMessage);

  /**
   * Finest logging level for detailed diagnostic information, such as method calls and their
   * results. Use this for logging very fine-grained and repetitive messages,
   * such as when iterating over a big collection of objects and logging every
   * single one.
   * <p>
   * The preferred use of this method is with a supplier that can then potentially be lazily
   * executed if trace logging is not enabled.
   * First check whether trace logging is enabled, using {@link #isTraceEnabled()}.
   * If it returns TRUE, then call this method with the supplier of the message,
   * and with the exception, for example:
   * {@code TRACE.traceLazy(() -> "Trace message with arg " + arg, exception)}.
   * </p>
   * If the message is constant,
   * you can also just call this method directly, for example {@code TRACE.trace("Trace message with no arg", exception)}.
   * <br>
   * Subclasses can implement a fallback mechanism if the supplier based variant is not supported.
   * </p>
   *
   * @param aSupplier  the supplier to lazily create the log message
   * @param aThrowable a throwable that indicates what went wrong
   */
  default void traceLazy(Supplier<String> aSupplier, Throwable aThrowable) {
    // The supplier is evaluated only after the trace check passes. The throwable is passed on
    // unchanged, and may be null for implementations that accept it.
    if (isTraceEnabled()) {
      // Because aThrowable has the static type Throwable, the compiler picks trace(String,
      // Throwable) over trace(String, Object). The same object passed through a variable typed
      // Object would instead be logged as a message argument. An exception from the supplier
      // propagates to the caller.
      trace(aSupplier.get(), aThrowable);
    }
  }

  /**
   * Finest logging level for detailed diagnostic information, such as method calls and their
   * results. Use this for logging very fine-grained and repetitive messages,
   * such as when iterating over a big collection of objects and logging every
   * single one.
   *
   * @param aMessage   the message to log
   * @param aThrowable a throwable that indicates what went wrong
   */
  public void trace(String aMessage, Throwable aThrowable);

  /**
   * Finest logging level for detailed diagnostic information, such as method calls and their
   * results. Use this for logging very fine-grained and repetitive messages,
   * such as when iterating over a big collection of objects and logging every
   * single one.
   *
   * @param aMessage the message to log
   * @param aArg     a single argument for the message
   */
  public void trace(String aMessage, Object aArg);

  /**
   * Finest logging level for detailed diagnostic information, such as method calls and their
   * results. Use this for logging very fine-grained and repetitive messages,
   * such as when iterating over a big collection of objects and logging every
   * single one.
   *
   * @param aMessage the message to log
   * @param aArgs    arguments for the message
   */
  default void trace(String aMessage, Object... aArgs) {
    // The cast to Object makes this bind to trace(String, Object) instead of back to this varargs
    // method, which would recurse forever. Example: trace("x {0} {1}", a, b) hands Object[]{a, b}
    // over as the single argument. JulLogger unpacks that array into record parameters.
    trace(aMessage, (Object) aArgs);
  }

  /**
   * Finest logging level for detailed diagnostic information, such as method calls and their
   * results. Use this for logging very fine-grained and repetitive messages,
   * such as when iterating over a big collection of objects and logging every
   * single one.
   *
   * @param aMessage   the message to log
   * @param aArg       a single argument for the message
   * @param aThrowable a throwable that indicates what went wrong
   */
  public void trace(String aMessage, Object aArg, Throwable aThrowable);

  /**
   * Finest logging level for detailed diagnostic information, such as method calls and their
   * results. Use this for logging very fine-grained and repetitive messages,
   * such as when iterating over a big collection of objects and logging every
   * single one.
   *
   * @param aMessage   the message to log
   * @param aThrowable a throwable that indicates what went wrong
   * @param aArgs      arguments for the message
   */
  default void trace(String aMessage, Throwable aThrowable, Object... aArgs) {
    // aArgs is already an Object[], so without varargs expansion this binds to trace(String,
    // Object, Throwable). Note the order: the throwable precedes the arguments here but follows
    // them in the target.
    trace(aMessage, aArgs, aThrowable);
  }

  /**
   * Returns true if logging debug messages is enabled
   *
   * @return true if logging debug messages is enabled, false otherwise.
   */
  public boolean isDebugEnabled();

  /**
   * Finer logging level for debugging and diagnostic purposes. Log anything
   * that might be useful for debugging or to help others understand your logic.
   * <p>
   * The preferred use of this method is with a supplier that can then potentially be lazily
   * executed if debug logging is not enabled.
   * First check whether debug logging is enabled, using {@link #isDebugEnabled()}.
   * If it returns TRUE, then call this method with the supplier of the message,
   * for example {@code DEBUG.debugLazy(() -> "Debug message with arg " + arg)}.
   * </p>
   * If the message is constant,
   * you can also just call this method directly, for example {@code DEBUG.debug("Debug message with no arg")}.
   * <br>
   * Subclasses can implement a fallback mechanism if the supplier based variant is not supported.
   *
   * @param aSupplier the supplier to lazily create the log message
   */
  default void debugLazy(Supplier<String> aSupplier) {
    // The supplier runs only when debug is enabled. When debug is off, nothing is logged and
    // aSupplier is never called.
    if (isDebugEnabled()) {
      // The supplier's result is the whole message, with no separate argument or throwable. So it
      // must be complete, for example debugLazy(() -> "tile " + id + " loaded"), rather than a
      // template with arguments given elsewhere.
      debug(aSupplier.get());
    }
  }

  /**
   * Finer logging level for debugging and diagnostic purposes. Log anything
   * that might be useful for debugging or to help others understand your logic.
   *
   * @param aMessage the message to log
   */
  public void debug(String aMessage);

  /**
   * Finer logging level for debugging and diagnostic purposes. Log anything
   * that might be useful for debugging or to help others understand your logic.
   * <p>
   * The preferred use of this method is with a supplier that can then potentially be lazily
   * executed if debug logging is not enabled.
   * First check whether debug logging is enabled, using {@link #isDebugEnabled()}.
   * If it returns TRUE, then call this method with the supplier of the message,
   * and with the exception, for example:
   * {@code DEBUG.debugLazy(() -> "Debug message with arg " + arg, exception)}.
   * </p>
   * If the message is constant,
   * you can also just call this method directly, for example {@code DEBUG.debug("Debug message with no arg", exception)}.
   * <br>
   * Subclasses can implement a fallback mechanism if the supplier based variant is not supported.
   * </p>
   *
   * @param aSupplier  the supplier to lazily create the log message
   * @param aThrowable a throwable that indicates what went wrong
   */
  default void debugLazy(Supplier<String> aSupplier, Throwable aThrowable) {
    // The supplier is evaluated only after the debug check passes. The throwable is forwarded
    // unchanged.
    if (isDebugEnabled()) {
      // Both debug(String, Throwable) and debug(String, Object) accept this call, and the
      // Throwable parameter is the more specific, so the first is chosen. A null aThrowable still
      // reaches that overload, since the choice follows the static type, not the value.
      debug(aSupplier.get(), aThrowable);
    }
  }

  /**
   * Finer logging level for debugging and diagnostic purposes. Log anything
   * that might be useful for debugging or to help others understand your logic.
   *
   * @param aMessage   the message to log
   * @param aThrowable a throwable that indicates what went wrong
   */
  public void debug(String aMessage, Throwable aThrowable);

  /**
   * Finer logging level for debugging and diagnostic purposes. Log anything
   * that might be useful for debugging or to help others understand your logic.
   *
   * @param aMessage the message to log
   * @param aArg     a single argument for the message
   */
  public void debug(String aMessage, Object aArg);

  /**
   * Finer logging level for debugging and diagnostic purposes. Log anything
   * that might be useful for debugging or to help others understand your logic.
   *
   * @param aMessage the message to log
   * @param aArgs    arguments for the message
   */
  default void debug(String aMessage, Object... aArgs) {
    // The cast to Object selects debug(String, Object). Without it, the call would resolve to this
    // same varargs method and never return. The whole array travels as one argument.
    debug(aMessage, (Object) aArgs);
  }

  /**
   * Finer logging level for debugging and diagnostic purposes. Log anything
   * that might be useful for debugging or to help others understand your logic.
   *
   * @param aMessage   the message to log
   * @param aArg       a single argument for the message
   * @param aThrowable a throwable that indicates what went wrong
   */
  public void debug(String aMessage, Object aArg, Throwable aThrowable);

  /**
   * Finer logging level for debugging and diagnostic purposes. Log anything
   * that might be useful for debugging or to help others understand your logic.
   *
   * @param aMessage   the message to log
   * @param aThrowable a throwable that indicates what went wrong
   * @param aArgs      arguments for the message
   */
  default void debug(String aMessage, Throwable aThrowable, Object... aArgs) {
    // Object[] matches the Object parameter without varargs expansion, so this reaches
    // debug(String, Object, Throwable). The throwable moves from second to last position.
    debug(aMessage, aArgs, aThrowable);
  }

  /**
   * Returns true if logging info messages is enabled
   *
   * @return true if logging info messages is enabled, false otherwise.
   */
  public boolean isInfoEnabled();

  /**
   * Logging level for informative messages that a user would want to see.
   * Log anything you want users to know, like "Just connected to database 'Foo'".
   * It should not fill the screen with unimportant stuff.
   * <p>
   * The preferred use of this method is with a supplier that can then potentially be lazily
   * executed if info logging is not enabled.
   * First check whether info logging is enabled, using {@link #isInfoEnabled()}.
   * If it returns TRUE, then call this method with the supplier of the message,
   * for example {@code INFO.infoLazy(() -> "Info message with arg " + arg)}.
   * </p>
   * If the message is constant,
   * you can also just call this method directly, for example {@code INFO.info("Info message with no arg")}.
   * <br>
   * Subclasses can implement a fallback mechanism if the supplier based variant is not supported.
   *
   * @param aSupplier the supplier to lazily create the log message
   */
  default void infoLazy(Supplier<String> aSupplier) {
    // The supplier runs only when info is enabled, so building the message costs nothing when info
    // is filtered out.
    if (isInfoEnabled()) {
      // When info is disabled, this method returns without calling any abstract method. The
      // varargs info(String, Object...) forwards unconditionally and leaves the level decision to
      // the implementation.
      info(aSupplier.get());
    }
  }

  /**
   * Logging level for informative messages that a user would want to see.
   * Log anything you want users to know, like "Just connected to database 'Foo'".
   * It should not fill the screen with unimportant stuff.
   *
   * @param aMessage the message to log
   */
  public void info(String aMessage);

  /**
   * Logging level for informative messages that a user would want to see.
   * Log anything you want users to know, like "Just connected to database 'Foo'".
   * It should not fill the screen with unimportant stuff.
   * <p>
   * The preferred use of this method is with a supplier that can then potentially be lazily
   * executed if info logging is not enabled.
   * First check whether info logging is enabled, using {@link #isInfoEnabled()}.
   * If it returns TRUE, then call this method with the supplier of the message,
   * and with the exception, for example:
   * {@code INFO.infoLazy(() -> "Info message with arg " + arg, exception)}.
   * </p>
   * If the message is constant,
   * you can also just call this method directly, for example {@code INFO.info("Info message with no arg", exception)}.
   * <br>
   * Subclasses can implement a fallback mechanism if the supplier based variant is not supported.
   * </p>
   *
   * @param aSupplier  the supplier to lazily create the log message
   * @param aThrowable a throwable that indicates what went wrong
   */
  default void infoLazy(Supplier<String> aSupplier, Throwable aThrowable) {
    // The supplier is evaluated only after the info check passes. The throwable is forwarded
    // unchanged.
    if (isInfoEnabled()) {
      // With info disabled, neither the supplier nor the throwable is used, so passing an
      // exception costs nothing beyond creating it at the call site.
      info(aSupplier.get(), aThrowable);
    }
  }

  /**
   * Logging level for informative messages that a user would want to see.
   * Log anything you want users to know, like "Just connected to database 'Foo'".
   * It should not fill the screen with unimportant stuff.
   *
   * @param aMessage   the message to log
   * @param aThrowable a throwable that indicates what went wrong
   */
  public void info(String aMessage, Throwable aThrowable);

  /**
   * Logging level for informative messages that a user would want to see.
   * Log anything you want users to know, like "Just connected to database 'Foo'".
   * It should not fill the screen with unimportant stuff.
   *
   * @param aMessage the message to log
   * @param aArg     a single argument for the message
   */
  public void info(String aMessage, Object aArg);

  /**
   * Logging level for informative messages that a user would want to see.
   * Log anything you want users to know, like "Just connected to database 'Foo'".
   * It should not fill the screen with unimportant stuff.
   *
   * @param aMessage the message to log
   * @param aArgs    arguments for the message
   */
  default void info(String aMessage, Object... aArgs) {
    // The cast to Object selects info(String, Object) and avoids calling this method again. An
    // implementation that prints the argument directly sees the array object, not its elements.
    info(aMessage, (Object) aArgs);
  }

  /**
   * Logging level for informative messages that a user would want to see.
   * Log anything you want users to know, like "Just connected to database 'Foo'".
   * It should not fill the screen with unimportant stuff.
   *
   * @param aMessage   the message to log
   * @param aArg       a single argument for the message
   * @param aThrowable a throwable that indicates what went wrong
   */
  public void info(String aMessage, Object aArg, Throwable aThrowable);

  /**
   * Logging level for informative messages that a user would want to see.
   * Log anything you want users to know, like "Just connected to database 'Foo'".
   * It should not fill the screen with unimportant stuff.
   *
   * @param aMessage   the message to log
   * @param aThrowable a throwable that indicates what went wrong
   * @param aArgs      arguments for the message
   */
  default void info(String aMessage, Throwable aThrowable, Object... aArgs) {
    // The array binds to the Object parameter of info(String, Object, Throwable). The throwable
    // changes position from second to last.
    info(aMessage, aArgs, aThrowable);
  }

  /**
   * Returns true if logging warning messages is enabled
   *
   * @return true if logging warning messages is enabled, false otherwise.
   */
  public boolean isWarnEnabled();

  /**
   * Logging level for complex conditions that are not errors but might be
   * uncommon or undesirable. Use this for any fallback conditions or situations
   * that were recovered from.
   * <p>
   * The preferred use of this method is with a supplier that can then potentially be lazily
   * executed if warning logging is not enabled.
   * First check whether warning logging is enabled, using {@link #isWarnEnabled()}.
   * If it returns TRUE, then call this method with the supplier of the message,
   * for example {@code WARNING.warnLazy(() -> "Warning message with arg " + arg)}.
   * </p>
   * If the message is constant,
   * you can also just call this method directly, for example {@code WARNING.warn("Warning message with no arg")}.
   * <br>
   * Subclasses can implement a fallback mechanism if the supplier based variant is not supported.
   *
   * @param aSupplier the supplier to lazily create the log message
   */
  default void warnLazy(Supplier<String> aSupplier) {
    // The supplier runs only when warnings are enabled. When they are off, aSupplier is never
    // called.
    if (isWarnEnabled()) {
      // This is one enabled check, one supplier call and one warn(String) call. An implementation
      // that overrides warnLazy to add a fallback also changes warnLazily, which forwards here.
      warn(aSupplier.get());
    }
  }

  /**
   * Logging level for complex conditions that are not errors but might be
   * uncommon or undesirable. Use this for any fallback conditions or situations
   * that were recovered from.
   *
   * @param aMessage the message to log
   */
  public void warn(String aMessage);


  /**
   * Logging level for complex conditions that are not errors but might be
   * uncommon or undesirable. Use this for any fallback conditions or situations
   * that were recovered from.
   * <p>
   * The preferred use of this method is with a supplier that can then potentially be lazily
   * executed if warning logging is not enabled.
   * First check whether warning logging is enabled, using {@link #isWarnEnabled()}.
   * If it returns TRUE, then call this method with the supplier of the message,
   * and with the exception, for example:
   * {@code WARNING.warnLazy(() -> "Warning message with arg " + arg, exception)}.
   * </p>
   * If the message is constant,
   * you can also just call this method directly, for example {@code WARNING.warn("Warning message with no arg", exception)}.
   * <br>
   * Subclasses can implement a fallback mechanism if the supplier based variant is not supported.
   * </p>
   *
   * @param aSupplier  the supplier to lazily create the log message
   * @param aThrowable a throwable that indicates what went wrong
   */
  default void warnLazy(Supplier<String> aSupplier, Throwable aThrowable) {
    // The supplier is evaluated only after the warning check passes. The throwable is forwarded
    // unchanged.
    if (isWarnEnabled()) {
      // The call binds to warn(String, Throwable) because Throwable is more specific than Object
      // for the second parameter. warn(Supplier, Throwable) below reaches this same call.
      warn(aSupplier.get(), aThrowable);
    }
  }

  /**
   * Logging level for complex conditions that are not errors but might be
   * uncommon or undesirable. Use this for any fallback conditions or situations
   * that were recovered from.
   *
   * @param aMessage   the message to log
   * @param aThrowable a throwable that indicates what went wrong
   */
  public void warn(String aMessage, Throwable aThrowable);

  /**
   * Logging level for complex conditions that are not errors but might be
   * uncommon or undesirable. Use this for any fallback conditions or situations
   * that were recovered from.
   *
   * @param aMessage the message to log
   * @param aArg     a single argument for the message
   */
  public void warn(String aMessage, Object aArg);

  /**
   * Logging level for complex conditions that are not errors but might be
   * uncommon or undesirable. Use this for any fallback conditions or situations
   * that were recovered from.
   *
   * @param aMessage the message to log
   * @param aArgs    arguments for the message
   */
  default void warn(String aMessage, Object... aArgs) {
    // The cast to Object selects warn(String, Object) instead of this varargs method, so the whole
    // array is one argument.
    warn(aMessage, (Object) aArgs);
  }

  /**
   * Logging level for complex conditions that are not errors but might be
   * uncommon or undesirable. Use this for any fallback conditions or situations
   * that were recovered from.
   *
   * @param aMessage   the message to log
   * @param aArg       a single argument for the message
   * @param aThrowable a throwable that indicates what went wrong
   */
  public void warn(String aMessage, Object aArg, Throwable aThrowable);

  /**
   * Logging level for complex conditions that are not errors but might be
   * uncommon or undesirable. Use this for any fallback conditions or situations
   * that were recovered from.
   *
   * @param aMessage   the message to log
   * @param aThrowable a throwable that indicates what went wrong
   * @param aArgs      arguments for the message
   */
  default void warn(String aMessage, Throwable aThrowable, Object... aArgs) {
    // The array binds to the Object parameter of warn(String, Object, Throwable), with the
    // throwable moved to last position.
    warn(aMessage, aArgs, aThrowable);
  }

  /**
   * Returns true if logging error messages is enabled
   *
   * @return true if logging error messages is enabled, false otherwise.
   */
  public boolean isErrorEnabled();

  /**
   * Logging level for situations that are major failures. Use this for
   * unrecoverable situations, or to indicate that some operation could not
   * be carried out.
   * <p>
   * The preferred use of this method is with a supplier that can then potentially be lazily
   * executed if error logging is not enabled.
   * First check whether error logging is enabled, using {@link #isErrorEnabled()}.
   * If it returns TRUE, then call this method with the supplier of the message,
   * for example {@code ERROR.errorLazy(() -> "Error message with arg " + arg)}.
   * </p>
   * If the message is constant,
   * you can also just call this method directly, for example {@code ERROR.error("Error message with no arg")}.
   * <br>
   * Subclasses can implement a fallback mechanism if the supplier based variant is not supported.
   *
   * @param aSupplier the supplier to lazily create the log message
   */
  default void errorLazy(Supplier<String> aSupplier) {
    // The supplier runs only when errors are enabled. A null supplier fails only in that case.
    if (isErrorEnabled()) {
      // error(String) receives the supplier's text alone. error(Supplier) and errorLazily both end
      // here, so this is the one place where a lazily built error message without an exception is
      // produced.
      error(aSupplier.get());
    }
  }

  /**
   * Logging level for situations that are major failures. Use this for
   * unrecoverable situations, or to indicate that some operation could not
   * be carried out.
   *
   * @param aMessage the message to log
   */
  public void error(String aMessage);

  /**
   * Logging level for situations that are major failures. Use this for
   * unrecoverable situations, or to indicate that some operation could not
   * be carried out.
   * <p>
   * The preferred use of this method is with a supplier that can then potentially be lazily
   * executed if error logging is not enabled.
   * First check whether error logging is enabled, using {@link #isErrorEnabled()}.
   * If it returns TRUE, then call this method with the supplier of the message,
   * and with the exception, for example:
   * {@code ERROR.errorLazy(() -> "Error message with arg " + arg, exception)}.
   * </p>
   * If the message is constant,
   * you can also just call this method directly, for example {@code ERROR.error("Error message with no arg", exception)}.
   * <br>
   * Subclasses can implement a fallback mechanism if the supplier based variant is not supported.
   * </p>
   *
   * @param aSupplier  the supplier to lazily create the log message
   * @param aThrowable a throwable that indicates what went wrong
   */
  default void errorLazy(Supplier<String> aSupplier, Throwable aThrowable) {
    // The supplier is evaluated only after the error check passes. The throwable is forwarded
    // unchanged.
    if (isErrorEnabled()) {
      // The call binds to error(String, Throwable), as at the other levels. error(Supplier,
      // Throwable) forwards here, so a lambda passed to error with an exception ends in this
      // check.
      error(aSupplier.get(), aThrowable);
    }
  }

  /**
   * Logging level for situations that are major failures. Use this for
   * unrecoverable situations, or to indicate that some operation could not
   * be carried out.
   *
   * @param aMessage   the message to log
   * @param aThrowable a throwable that indicates what went wrong
   */
  public void error(String aMessage, Throwable aThrowable);

  /**
   * Logging level for situations that are major failures. Use this for
   * unrecoverable situations, or to indicate that some operation could not
   * be carried out.
   *
   * @param aMessage the message to log
   * @param aArg     a single argument for the message
   */
  public void error(String aMessage, Object aArg);

  /**
   * Logging level for situations that are major failures. Use this for
   * unrecoverable situations, or to indicate that some operation could not
   * be carried out.
   *
   * @param aMessage the message to log
   * @param aArgs    arguments for the message
   */
  default void error(String aMessage, Object... aArgs) {
    // The cast to Object selects error(String, Object) and prevents this method from calling
    // itself.
    error(aMessage, (Object) aArgs);
  }

  /**
   * Logging level for situations that are major failures. Use this for
   * unrecoverable situations, or to indicate that some operation could not
   * be carried out.
   *
   * @param aMessage   the message to log
   * @param aArg       a single argument for the message
   * @param aThrowable a throwable that indicates what went wrong
   */
  public void error(String aMessage, Object aArg, Throwable aThrowable);

  /**
   * Logging level for situations that are major failures. Use this for
   * unrecoverable situations, or to indicate that some operation could not
   * be carried out.
   *
   * @param aMessage   the message to log
   * @param aThrowable a throwable that indicates what went wrong
   * @param aArgs      arguments for the message
   */
  default void error(String aMessage, Throwable aThrowable, Object... aArgs) {
    // The array binds to the Object parameter of error(String, Object, Throwable). The throwable
    // moves from second to last position.
    error(aMessage, aArgs, aThrowable);
  }

  /**
   * Logs a trace message with an exception; the supplier is only called when trace logging is
   * enabled.
   *
   * @param aSupplier  the supplier to lazily create the log message
   * @param aThrowable a throwable that indicates what went wrong
   */
  default void trace(Supplier<String> aSupplier, Throwable aThrowable) {
    // A lambda cannot convert to String, so trace(() -> "x", e) can only match this overload,
    // which goes through traceLazy and its enabled check. A literal null as the first argument
    // matches both this and trace(String, Throwable) and does not compile without a cast.
    traceLazy(aSupplier, aThrowable);
  }

  /**
   * Logs a debug message with an exception; the supplier is only called when debug logging is
   * enabled.
   *
   * @param aSupplier  the supplier to lazily create the log message
   * @param aThrowable a throwable that indicates what went wrong
   */
  default void debug(Supplier<String> aSupplier, Throwable aThrowable) {
    // The debug-level decision stays in debugLazy, so an implementation that overrides
    // debugLazy(Supplier, Throwable) changes this method too.
    debugLazy(aSupplier, aThrowable);
  }

  /**
   * Logs an info message with an exception; the supplier is only called when info logging is
   * enabled.
   *
   * @param aSupplier  the supplier to lazily create the log message
   * @param aThrowable a throwable that indicates what went wrong
   */
  default void info(Supplier<String> aSupplier, Throwable aThrowable) {
    // Gives info a lambda form next to info(String, Throwable). A method reference such as
    // this::describe also fits when describe takes no arguments and returns a String.
    infoLazy(aSupplier, aThrowable);
  }

  /**
   * Logs a warning message with an exception; the supplier is only called when warning logging
   * is enabled.
   *
   * @param aSupplier  the supplier to lazily create the log message
   * @param aThrowable a throwable that indicates what went wrong
   */
  default void warn(Supplier<String> aSupplier, Throwable aThrowable) {
    // Routes to warnLazy, so with warnings off neither the supplier nor the throwable is used.
    warnLazy(aSupplier, aThrowable);
  }

  /**
   * Logs an error message; the supplier is only called when error logging is enabled.
   *
   * @param aSupplier the supplier to lazily create the log message
   */
  default void error(Supplier<String> aSupplier) {
    // error(() -> text) binds here because a lambda is not a String, while error("text") still
    // binds to error(String). The message passes through errorLazy and its check.
    errorLazy(aSupplier);
  }

  /**
   * Logs an error message with an exception; the supplier is only called when error logging is
   * enabled.
   *
   * @param aSupplier  the supplier to lazily create the log message
   * @param aThrowable a throwable that indicates what went wrong
   */
  default void error(Supplier<String> aSupplier, Throwable aThrowable) {
    // Forwarding matches the other Supplier-and-throwable overloads: errorLazy decides, and
    // error(String, Throwable) receives the result.
    errorLazy(aSupplier, aThrowable);
  }

  /**
   * Same as {@link #traceLazy(Supplier)}.
   */
  default void traceLazily(Supplier<String> aSupplier) {
    // Forwarding to traceLazy(Supplier) gives both one enabled check. Overriding traceLazy changes
    // this alias as well, but overriding traceLazily leaves traceLazy alone.
    traceLazy(aSupplier);
  }

  /**
   * Same as {@link #traceLazy(Supplier, Throwable)}.
   */
  default void traceLazyException(Supplier<String> aSupplier, Throwable aThrowable) {
    // Both arguments go to traceLazy(Supplier, Throwable), so the message and the throwable are
    // logged together at trace level, and only when it is enabled.
    traceLazy(aSupplier, aThrowable);
  }

  /**
   * Same as {@link #debugLazy(Supplier)}.
   */
  default void debugLazily(Supplier<String> aSupplier) {
    // debugLazily and lazyDebug both forward to debugLazy(Supplier), so all three behave alike
    // unless an implementation overrides one of them.
    debugLazy(aSupplier);
  }

  /**
   * Same as {@link #debugLazy(Supplier)}.
   */
  default void lazyDebug(Supplier<String> aSupplier) {
    // Like debugLazily, this goes straight to debugLazy rather than through debugLazily, so
    // overriding debugLazily does not affect it.
    debugLazy(aSupplier);
  }

  /**
   * Same as {@link #warnLazy(Supplier)}.
   */
  default void warnLazily(Supplier<String> aSupplier) {
    // Forwards to warnLazy(Supplier); a message built here appears only when isWarnEnabled returns
    // true.
    warnLazy(aSupplier);
  }

  /**
   * Same as {@link #errorLazy(Supplier)}.
   */
  default void errorLazily(Supplier<String> aSupplier) {
    // Forwards to errorLazy(Supplier), the same method error(Supplier) uses, so the two calls are
    // interchangeable.
    errorLazy(aSupplier);
  }

  /**
   * Logs a message at the finest (trace) level; the supplier is only called when trace logging is
   * enabled.
   *
   * @param aSupplier the supplier to lazily create the log message
   */
  default void log(Supplier<String> aSupplier) {
    // log writes at the trace level, not a middle level: with only info and above enabled, log(()
    // -> "x") neither builds nor writes anything.
    traceLazy(aSupplier);
  }

  /**
   * Same as {@link #log(Supplier)}.
   */
  default void logLazily(Supplier<String> aSupplier) {
    // Goes to traceLazy directly, not through log, so an implementation overriding log(Supplier)
    // does not change logLazily.
    traceLazy(aSupplier);
  }

  /**
   * Same as {@link #log(Supplier)}.
   */
  default void logLazy(Supplier<String> aSupplier) {
    // Like logLazily, this calls traceLazy directly and so bypasses any override of log.
    traceLazy(aSupplier);
  }

  /**
   * Same as {@link #log(Supplier)}.
   */
  default void logDeferred(Supplier<String> aSupplier) {
    // Also forwards straight to traceLazy, so all four log-named methods reach the same enabled
    // check and the same trace(String) call.
    traceLazy(aSupplier);
  }
}
