package com.luciad.internal.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.swing.JTextArea;
import javax.swing.JWindow;

/**
 * Utility class with methods related to Throwables and Exceptions.
 */
public class ThrowableUtils {

  public static JTextArea createMessageForOptionPane(String aMessage) {
    // Zero rows and 60 columns fix the preferred width, so wrapped text grows in height only.
    JTextArea area = new JTextArea(aMessage, 0, 60);

    area.setEditable(false);
    area.setOpaque(false);
    area.setWrapStyleWord(true);
    area.setLineWrap(true);

    // Packing inside a temporary window lays out the wrapped text so the area gets a realistic
    // preferred height.
    JWindow w = new JWindow();
    w.getContentPane().add(area);
    w.pack();
    w.dispose();//since we only use it to determine the right preferred size for the JTextArea
    return area;
  }

  /**
   * Checks if the given Throwable, or one of it's causes, is an instance of the specified type.
   *
   * @param aThrowable the throwable
   * @param aType      the type to check for
   *
   * @return <code>true</code> if the given throwable has a cause of the specified type, <code>false</code> otherwise.
   */
  public static <T extends Throwable> boolean isCausedBy(Throwable aThrowable, Class<T> aType) {

    // use type compatibility checking, rather than strict type equality
    if (aType.isAssignableFrom(aThrowable.getClass())) {
      return true;
    }
    Throwable cause = aThrowable.getCause();
    // Skipping a cause equal to itself stops the recursion on self-referencing throwables; longer
    // cycles are not detected.
    if (cause != null && cause != aThrowable) {
      return isCausedBy(cause, aType);
    }
    return false;
  }

  /**
   * Returns the root cause of the given Throwable. This will be the given throwable
   * itself, if it has no cause, or one of it's causes if has a cause.
   * @param aThrowable a Throwable
   * @return the Throwable itself, if it has no cause, or the deepest of its causes otherwise
   */
  public static Throwable getBaseThrowable(Throwable aThrowable) {
    // Same self-cause guard as isCausedBy.
    Throwable cause = aThrowable.getCause();
    if (cause != null && cause != aThrowable) {
      return getBaseThrowable(cause);
    } else {
      return aThrowable;
    }
  }

  /**
   * Checks if the given throwable has an {@link SSLHandshakeException} as cause
   * @param aThrowable the throwable to check for an {@link SSLHandshakeException}
   * @return <code>true</code> if the given throwable or one of it's causes is an {@link SSLHandshakeException}, <code>false</code> if not.
   */
  public static boolean hasSslHandshakeCause(final Throwable aThrowable) {
    return findSslHandshakeException(aThrowable) != null;
  }

  /**
   * Returns the {@link SSLHandshakeException#getMessage() message} of the first-found {@link SSLHandshakeException}
   * within the given Throwable.
   * @param aThrowable a throwable
   * @return the {@link SSLHandshakeException#getMessage() message} of the first-found {@link SSLHandshakeException}
   * within the given Throwable. If the given throwable does not contain any {@link SSLHandshakeException}
   * somewhere in its cause chain, <code>null</code> is returned.
   */
  public static String getSslHandshakeMessage(final Throwable aThrowable) {
    SSLHandshakeException handshakeException = findSslHandshakeException(aThrowable);
    return handshakeException == null ? null : handshakeException.getMessage();
  }

  private static SSLHandshakeException findSslHandshakeException(final Throwable aThrowable) {
    // The first match walking outward-in is returned, so the outermost SSLHandshakeException wins.
    if (aThrowable instanceof SSLHandshakeException) {
      return (SSLHandshakeException) aThrowable;
    } else if (aThrowable.getCause() != null) {
      // Unlike the other walkers this has no self-cause guard.
      return findSslHandshakeException(aThrowable.getCause());
    } else {
      return null;
    }
  }

  /**
   * Throws an {@link IOException} for the given throwables. A single {@link IOException} is rethrown as is, any other
   * single throwable is wrapped in a new {@link IOException}. Multiple throwables are added as
   * {@link Throwable#getSuppressed() suppressed throwables} to a new {@link IOException}, or to a new
   * {@link FileNotFoundException} if all of them are {@link FileNotFoundException}s. Nothing is thrown for an empty list.
   * <p>
   * The given <code>aMessage</code> string should give some information on
   * the operation that was performed when this exception occurred.<br>
   * This method will also create a combined string of all the throwables' messages,
   * so this will not be lost, if some part of the application only reads the {@link Throwable#getMessage() messages} of all exceptions,
   * rather than looping over {@link Throwable#getSuppressed() suppressed exceptions}.
   *
   * @param aThrowables the list of throwables to add as suppressed throwables
   * @param aMessage information on the operation that was performed when the exception occurred
   * @throws IOException unless the list is empty
   */
  public static void throwCombinedIOException(List<? extends Throwable> aThrowables, String aMessage) throws IOException {
    if (aThrowables.isEmpty()) {
      return;
    }

    // The combined message lists every throwable's message on its own line after the operation
    // description.
    StringBuilder message = new StringBuilder(aMessage)
            .append(aThrowables.size() == 1 ? "\nCause:" : "\nCauses:");
    aThrowables.forEach(exception -> message.append("\n").append(exception.getMessage()));
    if (aThrowables.size() == 1) {
      // There is only one exception, so throw that exception, but wrapped in an IOException if needed
      Throwable exception = aThrowables.get(0);
      // A single IOException is rethrown unchanged, so the combined message built above is
      // dropped.
      if (exception instanceof IOException) {
        throw (IOException) exception;
      } else {
        // The original throwable becomes the cause, not a suppressed throwable.
        throw new IOException(message.toString(), exception);
      }
    } else if (aThrowables.stream().allMatch(FileNotFoundException.class::isInstance)) {
      // There are multiple exceptions, but they all describe the same situation: a file was not found.
      // So throw a FileNotFoundException containing the message of all throwables
      FileNotFoundException combined = new FileNotFoundException(message.toString());
      // All originals stay reachable as suppressed exceptions, even though the message already
      // includes their texts.
      aThrowables.forEach(combined::addSuppressed);
      throw combined;
    } else {
      // Throw the message of every exception, and add the exceptions themselves as suppressed exceptions
      IOException combined = new IOException(message.toString());
      aThrowables.forEach(combined::addSuppressed);
      throw combined;
    }
  }

  /**
   * Throws the single given exception as is, or a new {@link RuntimeException} to which all given exceptions are added
   * as {@link Throwable#getSuppressed() suppressed throwables}. Nothing is thrown for an empty list.
   * <p>
   * The given <code>aMessage</code> string should give some information on
   * the operation that was performed when this exception occurred.
   *
   * @param aThrowables the list of throwables to add as suppressed throwables
   * @param aMessage    information on the operation that was performed when the exception occurred
   * @throws RuntimeException unless the list is empty
   */
  public static void throwCombinedRuntimeException(List<? extends RuntimeException> aThrowables, String aMessage) throws RuntimeException {
    if (aThrowables.isEmpty()) {
      return;
    }

    // No combined message is built here, and the single exception is thrown without aMessage.
    if (aThrowables.size() == 1) {
      // If there is only one exception, throw that exception, and don't wrap it as suppressed exception
      throw aThrowables.get(0);
    }

    // The message holds only aMessage; the individual messages are reachable only through
    // getSuppressed.
    RuntimeException combined = new RuntimeException(aMessage);
    aThrowables.forEach(combined::addSuppressed);
    throw combined;
  }
}
