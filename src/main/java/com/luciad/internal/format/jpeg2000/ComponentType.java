package com.luciad.internal.format.jpeg2000;

/**
 * Indicates the data type of a single image component
 */
public enum ComponentType {

  /**
   * The component is red.
   */
  RED(0),

  /**
   * The component is green.
   */
  GREEN(1),

  /**
   * The component is blue.
   */
  BLUE(2),

  /**
   * The component is an opaque alpha component.
   */
  ALPHA(3),

  /**
   * The component is a pre-multiplied alpha component.
   */
  PREMULT(4),

  /**
   * The component has another purpose or type.
   */
  UNKNOWN(5);

  private final int value;

  private ComponentType(int aValue) {
    value = aValue;
  }

  /**
   * @return the index associated with this type.
   */
  public int getIndex() {
    return value;
  }

  /**
   * Get the <code>ComponentType</code> with the given index.
   * @param aIndex the index.
   * @return the <code>ComponentType</code>.
   */
  public static ComponentType fromIndex(int aIndex) {
    // This relies on each constant's value equalling its declaration position, so reordering the
    // constants changes the mapping. An index outside 0..5 throws ArrayIndexOutOfBoundsException.
    return ComponentType.values()[aIndex];
  }

}
