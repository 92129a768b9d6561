package com.luciad.view.lightspeed.vertex;

/**
 * Enumeration of supported data types for
 * vertex components
 */
public enum ComponentType {
  BYTE(1),
  SHORT(2),
  INT(4),
  FLOAT(4),
  DOUBLE(8);

  /**
   * Size of one component in bytes. Multiplied by the component count it gives an attribute's
   * width; for example, FLOAT with 3 components takes 12 bytes.
   */
  private int size;

  ComponentType(int aSizeInBytes) {
    size = aSizeInBytes;
  }

  public int getSize() {
    return size;
  }
}
