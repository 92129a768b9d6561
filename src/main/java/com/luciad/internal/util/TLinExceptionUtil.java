package com.luciad.internal.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.swing.JTextArea;
import javax.swing.JWindow;

/**
 * Utility class for modularity library internal use only.
 *
 */
public class TLinExceptionUtil {

  /**
   * Instantiates a JTextArea containing the given description. It can be given to presentation aids such as JOptionPane.
   */
  public static JTextArea createMessageForOptionPane(String aMessage) {
    JTextArea message = new JTextArea(aMessage, 0, 60);
    message.setEditable(false);
    message.setOpaque(false);
    message.setWrapStyleWord(true);
    message.setLineWrap(true);
    // Lays the text area out once in a temporary window.
    JWindow window = new JWindow();
    window.getContentPane().add(message);
    window.pack();
    window.dispose();

    return message;
  }

  /**
   * Returns whether the given throwable is caused by a throwable of the specified class.
   *
   * @param aThrowable      the throwable
   * @param aThrowableClass the class of the cause to search for
   *
   * @return whether the given throwable is caused by a throwable of the specified class.
   */
  public static <T extends Throwable> boolean isCausedBy(Throwable aThrowable, Class<T> aThrowableClass) {
    if (aThrowableClass.isAssignableFrom(aThrowable.getClass())) {
      return true;
    }
    Throwable cause = aThrowable.getCause();
    // The self-cause check stops endless recursion when a throwable names itself as its cause.
    if (cause != null && cause != aThrowable) {
      return isCausedBy(cause, aThrowableClass);
    }
    else {
      return false;
    }
  }

  /**
   * Returns the root cause of the specified throwable, or the throwable itself if it has no cause.
   *
   * @param aThrowable the throwable
   *
   * @return the root cause of the specified throwable.
   */
  public static Throwable getBaseThrowable(Throwable aThrowable) {
    Throwable cause = aThrowable.getCause();
    if (cause != null && cause != aThrowable) {
      return getBaseThrowable(cause);
    }
    else {
      return aThrowable;
    }
  }

  public static boolean isSSLHandShakeProblem(Throwable aThrowable ) {
    SSLHandshakeException sslHandshakeException = findSSLHandshakeException(aThrowable);
    return sslHandshakeException != null;
  }

  public static String extractSSLMessage(Throwable aThrowable) {
    SSLHandshakeException sslHandshakeException = findSSLHandshakeException(aThrowable);
    return sslHandshakeException == null ? null : sslHandshakeException.getMessage();
  }

  /**
   * Searches for the cause of the specified {@code aThrowable} based on its class.
   *
   * @param aThrowable a throwable
   * @return the cause of the {@code aThrowable}, if it is an instance of {@link SSLHandshakeException}.
   */
  private static SSLHandshakeException findSSLHandshakeException(Throwable aThrowable) {
    // Walks the cause chain and returns the first SSLHandshakeException found, or null.
    if (aThrowable instanceof SSLHandshakeException) {
      return (SSLHandshakeException) aThrowable;
    } else if (aThrowable.getCause() != null) {
      return findSSLHandshakeException(aThrowable.getCause());
    }
    return null;
  }

  /**
   * Rethrow the given exceptions by packing them into an {@link IOException}, i.e. {@link FileNotFoundException}
   * if applicable. If there is only one exception, it is rethrown as is when it is an IOException, or wrapped
   * otherwise; if there are several, they are all added as suppressed exceptions. The message of each
   * exception is appended to the given message.
   *
   * @param aSuppressedExceptions a list of suppressed exceptions
   * @param aMessage a message
   * @throws IOException if the list of suppressed exceptions is not empty. The class is determined by the suppressed exceptions.
   */
  public static void rethrowSuppressedExceptions(List<? extends Throwable> aSuppressedExceptions, String aMessage) throws IOException {
    if (!aSuppressedExceptions.isEmpty()) {
      // Each exception's message is appended on its own line after a Cause: or Causes: header.
      StringBuilder message = new StringBuilder(aMessage).append(aSuppressedExceptions.size() == 1 ? "\nCause:" : "\nCauses:");
      aSuppressedExceptions.forEach(e -> message.append("\n").append(e.getMessage()));

      if (aSuppressedExceptions.size() == 1) {
        // in this case, there is only one exception
        Throwable ex = aSuppressedExceptions.get(0);
        if (ex instanceof IOException) {
          // A single IOException is rethrown as it is, so the combined message is not attached to
          // it.
          throw (IOException) ex;
        } else {
          throw new IOException(message.toString(), ex);
        }
      } else if (aSuppressedExceptions.stream().allMatch(FileNotFoundException.class::isInstance)) {
        FileNotFoundException fileNotFoundException = new FileNotFoundException(message.toString());
        aSuppressedExceptions.forEach(fileNotFoundException::addSuppressed);
        throw fileNotFoundException;
      } else {
        IOException exception = new IOException(message.toString());
        aSuppressedExceptions.forEach(exception::addSuppressed);
        throw exception;
      }
    }
  }
}
