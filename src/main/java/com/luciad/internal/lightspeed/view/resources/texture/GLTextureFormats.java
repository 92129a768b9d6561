package com.luciad.internal.lightspeed.view.resources.texture;

import com.luciad.imaging.operator.util.TLcdLookupTable;

/**
 * Utility class for converting texture formats to pixel format and pixel data type defined by OpenGL.
 */
public class GLTextureFormats {

  private GLTextureFormats() {
  }

  /**
   * The component count, from 1 to 4, maps to a channel layout. Any other count throws
   * IllegalArgumentException.
   */
  static int getFormat(int aComponentCount) {
    switch (aComponentCount) {
      case 1:
        return 6403; // GL_RED
      case 2:
        return 33319; // GL_RG
      case 3:
        return 6407; // GL_RGB
      case 4:
        return 6408; // GL_RGBA
      default:
        throw new IllegalArgumentException("Unsupported component count: " + aComponentCount);
    }
  }

  /**
   * Only unsigned byte, unsigned short and float component types are supported. Any other type
   * throws.
   */
  static int getType(TLcdLookupTable.ComponentType aComponentType) {
    switch (aComponentType) {
      case UNSIGNED_BYTE:
        return 5121; // GL_UNSIGNED_BYTE
      case UNSIGNED_SHORT:
        return 5123; // GL_UNSIGNED_SHORT
      case FLOAT:
        return 5126; // GL_FLOAT
      default:
        throw new IllegalArgumentException("Unsupported component type: " + aComponentType);
    }
  }

  /**
   * Returns the total size of the lookup table data in bytes.
   *
   * @param aLookupTable the table for which to compute the total size.
   *
   * @return the total size of the lookup table data in bytes.
   */
  public static int getSize(TLcdLookupTable aLookupTable) {
    int entries = 1;
    for (int i = 0; i < aLookupTable.getDimensionCount(); i++) {
      entries = entries * aLookupTable.getSize(i);
    }
    // The result is an int product, so very large tables overflow. For example, a 3D table of
    // 32×32×32 with 3 float components gives 32768 * 3 * 4 = 393216 bytes.
    return entries * aLookupTable.getComponentCount() * aLookupTable.getComponentType().getSize();
  }


}
