/*
 * Immutable key that pairs a symbol id with a display mode. Equality and hashing cover both
 * fields, so a map keeps one entry per combination. A null display mode is a valid component that
 * stays distinct from every real mode.
 */
package com.luciad.internal.format.s101.view.portrayal;

import com.luciad.format.s101.display.DisplayMode;

import java.util.Objects;

/**
 * Class for keying per-symbol cached entries.
 */
final class SymbolCacheKey {

  private final String id;
  private final DisplayMode context;

  SymbolCacheKey(String id, DisplayMode context) {
    this.id = id;
    this.context = context;
  }

  public String getId() {
    return id;
  }

  public DisplayMode getContext() {
    return context;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SymbolCacheKey that = (SymbolCacheKey) o;
    // Objects.equals treats two nulls as equal, so keys with null fields still match each other.
    return Objects.equals(id, that.id) &&
           Objects.equals(context, that.context);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, context);
  }

}
