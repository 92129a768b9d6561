/*
 * Turns a list of collected exceptions into one thrown IOException, and returns normally when the
 * list is empty.
 */
package com.luciad.internal.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class TLinExceptionUtil {

  public static void rethrowSuppressedExceptions(List<? extends Throwable> aSuppressedExceptions, String aMessage) throws IOException {
    if (!aSuppressedExceptions.isEmpty()) {
      // The message is aMessage plus one line per exception's getMessage(); for example "Load
      // failed" with two errors A and B becomes "Load failed\nCauses:\nA\nB".
      StringBuilder message = new StringBuilder(aMessage).append(aSuppressedExceptions.size() == 1 ? "\nCause:" : "\nCauses:");
      aSuppressedExceptions.forEach(e -> message.append("\n").append(e.getMessage()));
      if (aSuppressedExceptions.size() == 1) {
        Throwable ex = aSuppressedExceptions.get(0);
        // In this branch the built message is dropped, because the original exception is thrown
        // unchanged.
        if (ex instanceof IOException) {
          // Re-throw IOExceptions, so that we keep the stack trace in the thrown exception.
          throw (IOException) ex;
        } else {
          throw new IOException(message.toString(), ex);
        }
      } else {
        // The FileNotFoundException type is kept only when every entry has it, so callers can
        // still catch that subtype; each original exception is attached as suppressed.
        if (aSuppressedExceptions.stream().allMatch(FileNotFoundException.class::isInstance)) {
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
}
