package com.luciad.internal.util.streams;

/**
 * Variant of {@link Runnable} that does not throw checked exceptions.
 * The advantage of using this check over plain runnable is that it does not require
 * wrapping all code throwing checked exceptions in a try/catch block.
 */
public interface SafeRunnable extends Runnable {

  /**
   * Wraps a ThrowingRunnable; any Exception it throws is handed to Exceptions.rethrow instead of
   * being declared.
   */
  static SafeRunnable wrap( ThrowingRunnable aRunnable ) {
    return () -> {
      try {
        aRunnable.run();
      }
      catch ( Exception aE ) {
        Exceptions.rethrow( aE );
      }
    };
  }
}
