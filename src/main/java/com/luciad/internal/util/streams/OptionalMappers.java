package com.luciad.internal.util.streams;

import java.util.Optional;
import java.util.function.Function;

/**
 * Utility methods to create function appropriate for calling {@link Optional#flatMap(Function)} on a {@link java.util.stream.Stream}.
 */
public final class OptionalMappers {

  /**
   * Returns a function that maps instance of the given {@code type} to an optional with the mapped element or an empty optional.
   *
   * @param aType the type
   * @param <T> the input stream element type
   * @param <R> the optional element type
   */
  @SuppressWarnings("unchecked")
  public static <T, R> Function<T, Optional<R>> toOptionalOf( Class<R> aType ) {
    // Null elements throw NullPointerException on getClass; subclasses of aType also match.
    return t -> ( aType.isAssignableFrom( t.getClass() ) ) ? Optional.of( (R) t ) : Optional.empty();
  }
}
