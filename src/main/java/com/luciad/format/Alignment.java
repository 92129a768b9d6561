package com.luciad.format;

/**
 * An instance of {@link Alignment} models the alignment of text.
 * It can be used to align text to the left or to align text to the right.
 */
public class Alignment {
  /**
   * Used only by toString; the two constants are compared by reference.
   */
  private final String label;

  /**
   * The private constructor means LEFT and RIGHT are the only instances, so == is used to compare
   * them.
   */
  private Alignment( String label ) {
    this.label = label;
  }

  /**
   * Returns a string representation of this alignment.
   */
  @Override
  public String toString() {
    return label;
  }

  /**
   * Constant for left aligned text.
   */
  public static final Alignment LEFT = new Alignment( "left" );

  /**
   * Constant for right aligned text.
   */
  public static final Alignment RIGHT = new Alignment( "right" );

}
