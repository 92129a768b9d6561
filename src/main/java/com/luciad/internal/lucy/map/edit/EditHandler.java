package com.luciad.internal.lucy.map.edit;

/**
 * Performs the edit of a shape and tells which modifiers were active.
 *
 * @see ElevationAdjuster#editObject
 */
public interface EditHandler {

  /**
   * Performs the edit and returns whether it succeeded.
   */
  boolean performEdit();

  /**
   * Checked before the edit, and takes precedence over hasShiftModifier.
   */
  boolean hasSnapModifier();

  /**
   * Keeps the z offset when the snap modifier is absent.
   */
  boolean hasShiftModifier();
}
