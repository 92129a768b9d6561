/*
 * Gives objects a description hook whose default falls back to toString, so any implementer works
 * without overriding anything.
 */
package com.luciad.internal.util;

/**
 * An object that can give a short, human-readable description of itself, for logging and
 * diagnostics.
 */
public interface Describable {

  /**
   * Returns a short description of this object. By default this is its {@code toString()};
   * implementations override it to describe their parts.
   *
   * @return a short description of this object
   */
  default String getDescription() {
    return toString();
  }
}
