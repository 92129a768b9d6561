/*
 * Group for one element that matches only that same instance, by reference rather than by equals.
 */
package com.luciad.internal.format.e57.panoramics.grouping;

import java.util.Objects;

final class IdentityGroup implements Group {

  private final Object element;

  IdentityGroup(Object element) {
    this.element = element;
  }

  @Override
  public boolean matches(Object att) {
    return element == att;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    IdentityGroup that = (IdentityGroup) o;
    return element == that.element;
  }

  @Override
  public int hashCode() {
    // The same instance always gives the same hash, so this stays consistent with the reference
    // equality above.
    return Objects.hashCode(element);
  }

  @Override
  public String toString() {
    // identity-based ID of this group, not of the element
    return Integer.toString(System.identityHashCode(this));
  }
}
