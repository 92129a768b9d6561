package com.luciad.format.s52;

/**
 * Symbol context.
 * Resolves colors, icons, shapes and descriptors, and holds the
 * orientation and alignment settings.
 */
public interface SymbolContext extends ColorResolver, IconResolver, IconLookup, ShapeResolver, DescriptorResolver, Cloneable {

  /**
   * Orientation and alignment constants both use 1 to 5, so a value alone does not tell which
   * setting it belongs to.
   */
  int ORIENTATION_1 = 1;
  int ORIENTATION_2 = 2;
  int ORIENTATION_3 = 3;
  int ORIENTATION_4 = 4;
  int ORIENTATION_5 = 5;

  int ALIGNMENT_1 = 1;
  int ALIGNMENT_2 = 2;
  int ALIGNMENT_3 = 3;
  int ALIGNMENT_4 = 4;
  int ALIGNMENT_5 = 5;

  /**
   * Sets the orientation.
   *
   * @param preferences The orientation.
   */
  void setOrientation( int preferences );

  /**
   * Gets the orientation.
   *
   * @return The orientation.
   */
  int getOrientation();

  /**
   * Sets the alignment.
   *
   * @param orientation The alignment.
   */
  void setAlignment( int orientation );

  /**
   * Gets the alignment.
   *
   * @return The alignment.
   */
  int getAlignment();

  /**
   * Gets the label.
   *
   * @return The label.
   */
  String getLabel();

  /**
   * Creates a copy of this context.
   *
   * @return A copy of this instance.
   */
  Object clone();

}
