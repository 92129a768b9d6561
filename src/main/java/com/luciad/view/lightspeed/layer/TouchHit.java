/*
 * Base type for touch query results: every copy method ends in one shallow Object.clone call, so a
 * subclass gets a copy of its own runtime class.
 */
package com.luciad.view.lightspeed.layer;

/**
 * The result of touching a layer: the domain object that was hit, plus where it was hit
 * (given by the subclasses).
 */
public abstract class TouchHit implements Cloneable {

  /**
   * Returns the domain object that was touched.
   *
   * @return the domain object that was touched
   */
  public abstract Object getDomainObject();

  /**
   * Returns a shallow copy of this touch hit, of the same runtime class.
   *
   * @return a copy
   */
  public TouchHit copyTouchHit() {
    try {
      // The class implements Cloneable, so this call does not throw; the catch exists only because
      // the exception is checked.
      return (TouchHit) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns a copy of this touch hit; subclasses return their own typed copy.
   *
   * @return a copy
   */
  public TouchHit copyAsInterface() {
    return copyTouchHit();
  }

  /**
   * Returns a copy of this touch hit, so that it can be kept after the query that produced it.
   *
   * @return a copy
   */
  public TouchHit copy() {
    // This goes through copyAsInterface, so a subclass override of that method decides what copy
    // returns.
    return copyAsInterface();
  }

  @Override
  public Object clone() {
    return copyTouchHit();
  }
}
