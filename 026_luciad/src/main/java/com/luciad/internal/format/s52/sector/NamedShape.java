/*
 * Pairs a name with bounds, with equals and hashCode using the name alone. Two instances with the
 * same name but different bounds are therefore equal.
 */
package com.luciad.internal.format.s52.sector;

/**
 * Bounds with a name. Equality is based on the name only.
 */
public final class NamedShape {

  private final String name;
  private final com.luciad.shape.i bounds;

  /**
   * A null name makes equals and hashCode throw NullPointerException.
   */
  public NamedShape(String aName, com.luciad.shape.i bounds) {
    this.name = aName;
    this.bounds = bounds;
  }

  public String getName() {
    return name;
  }

  public com.luciad.shape.i getBounds() {
    return bounds;
  }

  @Override
  public boolean equals(Object aOther) {
    if (this == aOther) return true;
    if (aOther == null || getClass() != aOther.getClass()) return false;

    NamedShape that = (NamedShape) aOther;

    if (!name.equals(that.name)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }
}
