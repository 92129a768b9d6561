package com.luciad.internal.format.s101.view.stroke;

/**
 * Abstract base class for the S-101 fill, icon and line styles.
 */
public abstract class LabelBase {

  /**
   * Protected, so only subclasses create instances.
   */
  protected LabelBase() {
  }
}
