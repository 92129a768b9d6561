package com.luciad.internal.format.s101.nativelib;

/**
 * A native optional value (std::optional) of the S-100 library stand-in.
 */
public final class Opt {
  private final Object value;

  public Opt() {
    this(null);
  }

  public Opt(Object aValue) {
    value = aValue;
  }

  Object call(String aMember) {
    switch (aMember) {
      case "has_value":
        return value != null;
      case "value":
        // An empty optional throws IllegalStateException here, where std::optional::value() throws
        // std::bad_optional_access.
        if (value == null) {
          throw new IllegalStateException("Empty optional");
        }
        return value;
      default:
        throw new IllegalArgumentException("No optional function " + aMember);
    }
  }
}
