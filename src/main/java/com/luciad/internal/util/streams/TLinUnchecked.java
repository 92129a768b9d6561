/*
 * Adapts lambdas that declare checked exceptions to the java.util.function interfaces that streams
 * take. Each nested class's unchecked method returns a lambda that calls the throwing one, catches
 * any exception and rethrows what wrap makes of it.
 */
package com.luciad.internal.util.streams;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Turns functions that throw checked exceptions into the plain functional interfaces, for use in
 * streams. A checked exception is rethrown wrapped: an {@link IOException} in an
 * {@link UncheckedIOException}, any other in a {@link RuntimeException}.
 */
public final class TLinUnchecked {

  private TLinUnchecked() {
  }

  /**
   * Runtime exceptions come back as they are, so they are not wrapped a second time. An
   * IOException keeps its type as the cause of an UncheckedIOException, where callers can get it
   * back with getCause.
   */
  static RuntimeException wrap(Exception aException) {
    if (aException instanceof RuntimeException) {
      return (RuntimeException) aException;
    }
    if (aException instanceof IOException) {
      return new UncheckedIOException((IOException) aException);
    }
    return new RuntimeException(aException);
  }

  public static final class Consumer {
    private Consumer() {
    }

    public static <T> java.util.function.Consumer<T> unchecked(ThrowingConsumer<T> aConsumer) {
      return t -> {
        try {
          aConsumer.accept(t);
        } catch (Exception e) {
          throw wrap(e);
        }
      };
    }
  }

  public static final class Supplier {
    private Supplier() {
    }

    public static <T> java.util.function.Supplier<T> unchecked(ThrowingSupplier<T> aSupplier) {
      return () -> {
        try {
          return aSupplier.get();
        } catch (Exception e) {
          throw wrap(e);
        }
      };
    }
  }

  public static final class Function {
    private Function() {
    }

    public static <T, R> java.util.function.Function<T, R> unchecked(ThrowingFunction<T, R> aFunction) {
      return t -> {
        try {
          return aFunction.apply(t);
        } catch (Exception e) {
          throw wrap(e);
        }
      };
    }
  }
}
