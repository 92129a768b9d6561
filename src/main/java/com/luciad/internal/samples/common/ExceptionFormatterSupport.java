/*
 * Turns a throwable into a translated message, logs it and shows it in an error dialog. The
 * instance methods only add the translator given at construction, and the uncaught exception hook,
 * to the static path from createMessage to handleException. The message is chosen in a fixed
 * order: null, out of memory, blank message, and then the throwable's own message. Without a
 * display, only the log is written.
 */
package com.luciad.internal.samples.common;

import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * <p>Turns throwables into user-readable messages, translated with a string translator, and
 * shows them. An instance serves as the uncaught exception handler of the application.</p>
 */
public class ExceptionFormatterSupport implements Thread.UncaughtExceptionHandler {

  private static final Logger sLogger = LoggerFactory.getLogger(ExceptionFormatterSupport.class);

  private final ILcdStringTranslator fStringTranslator;

  public ExceptionFormatterSupport(ILcdStringTranslator aStringTranslator) {
    // A null translator is replaced by an IdentityStringTranslator, so the field is never null.
    fStringTranslator = aStringTranslator == null ? new IdentityStringTranslator() : aStringTranslator;
  }

  public ILcdStringTranslator getStringTranslator() {
    return fStringTranslator;
  }

  @Override
  public void uncaughtException(Thread aThread, Throwable aThrowableToHandle) {
    // This log line carries the thread name, or "?" for a null thread; handleException then logs
    // the message a second time, with the throwable.
    sLogger.error("Uncaught exception in thread " + (aThread == null ? "?" : aThread.getName()), aThrowableToHandle);
    handleException(aThrowableToHandle, fStringTranslator);
  }

  /**
   * Returns the root cause of the given throwable, or the throwable itself when it has no cause.
   */
  public static Throwable getBaseThrowable(Throwable aThrowable) {
    return TLinExceptionUtil.getBaseThrowable(aThrowable);
  }

  /**
   * Returns a message for the given throwable, without translation.
   */
  public static String getMessage(Throwable aThrowable) {
    return createMessage(aThrowable, new IdentityStringTranslator());
  }

  /**
   * Returns a message for the base throwable of the given throwable, without translation.
   */
  public static String format(Throwable aThrowable) {
    return getMessage(getBaseThrowable(aThrowable));
  }

  /**
   * Returns a user-readable message for the given throwable: its own message when it has one,
   * else a translated description of its kind.
   */
  public static String createMessage(Throwable aThrowable, ILcdStringTranslator aStringTranslator) {
    ILcdStringTranslator translator = aStringTranslator == null ? new IdentityStringTranslator() : aStringTranslator;
    if (aThrowable == null) {
      return translator.translate("An unknown error occurred.");
    }
    // Out of memory is tested before the message, so such an error always gets this fixed advice,
    // even when it carries a message of its own.
    if (aThrowable instanceof OutOfMemoryError) {
      return translator.translate("Out of memory. Close some data or give the application more memory.");
    }
    String message = aThrowable.getLocalizedMessage();
    if (message == null || message.trim().isEmpty()) {
      // A null or blank message gives the translated prefix followed by the simple class name,
      // e.g. the translation of "An error occurred:" followed by " NullPointerException".
      return translator.translate("An error occurred:") + " " + aThrowable.getClass().getSimpleName();
    }
    // The throwable's own message also passes through the translator.
    return translator.translate(message);
  }

  /**
   * Logs the given throwable and shows its message to the user in an error dialog.
   */
  public static void handleException(Throwable aThrowable, ILcdStringTranslator aStringTranslator) {
    ILcdStringTranslator translator = aStringTranslator == null ? new IdentityStringTranslator() : aStringTranslator;
    final String message = createMessage(aThrowable, translator);
    sLogger.error(message, aThrowable);
    // A headless runtime cannot show a dialog, so there the message is only logged.
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    final String title = translator.translate("Error");
    Runnable show = new Runnable() {
      @Override
      public void run() {
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
      }
    };
    // The dialog must be shown on the event dispatch thread: on that thread it opens at once, and
    // from any other thread it is queued, so the caller does not wait for it.
    if (EventQueue.isDispatchThread()) {
      show.run();
    } else {
      EventQueue.invokeLater(show);
    }
  }

  /**
   * Handles an error that stops an action: it is logged and shown like an exception.
   */
  public static void handleError(Throwable aError) {
    handleException(aError, new IdentityStringTranslator());
  }
}
