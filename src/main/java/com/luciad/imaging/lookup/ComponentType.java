package com.luciad.imaging.lookup;

/**
 * Enumeration of lookup table component types.
 */
public enum ComponentType {
  /**
   * Byte sizes are 1, 2 and 4. LookupTable multiplies these into its required buffer size.
   */
  UNSIGNED_BYTE(Byte.BYTES),
  UNSIGNED_SHORT(Short.BYTES),
  FLOAT(Float.BYTES);

  private final int size;

  ComponentType(int size) {
    this.size = size;
  }

  /**
   * Returns the data length in bytes of one component of this type.
   *
   * @return the data length in bytes of one component of this type.
   */
  public int getSize() {
    return size;
  }
}
