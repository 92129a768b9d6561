package com.luciad.earth.tile.data;

import java.nio.Buffer;

/**
 * <p>Holds a buffer with pixel data.</p>
 */
public class PixelData {

  /**
   * Values of <code>format</code>.
   */
  public static final int ALPHA = 6406;  // 0x1906
  /**
   * Format constants are int GL enum values; the hex in the comments matches each decimal value.
   */
  public static final int DEPTH_COMPONENT = 6402;  // 0x1902
  public static final int LUMINANCE = 6409;  // 0x1909
  public static final int LUMINANCE_ALPHA = 6410;  // 0x190A
  /**
   * Values named VALUE_ are only identified by their number; they are matched as given and are not
   * explained here.
   */
  public static final int VALUE_32841 = 32841;
  public static final int RGB = 6407;  //0x1907
  public static final int RGBA = 6408;  //0x1908
  public static final int VALUE_32827 = 32827;
  public static final int VALUE_32828 = 32828;
  public static final int VALUE_32829 = 32829;
  public static final int VALUE_32830 = 32830;

  public static final int VALUE_33189 = 33189;
  public static final int VALUE_33190 = 33190;
  public static final int VALUE_33191 = 33191;
  public static final int VALUE_32831 = 32831;
  public static final int VALUE_32832 = 32832;
  public static final int VALUE_32833 = 32833;
  public static final int VALUE_32834 = 32834;
  public static final int VALUE_32835 = 32835;
  public static final int VALUE_32836 = 32836;
  public static final int VALUE_32837 = 32837;
  public static final int VALUE_32838 = 32838;
  public static final int VALUE_32839 = 32839;
  public static final int VALUE_32840 = 32840;
  public static final int VALUE_32842 = 32842;
  public static final int VALUE_32843 = 32843;
  public static final int VALUE_32844 = 32844;
  public static final int VALUE_32845 = 32845;
  public static final int VALUE_10768 = 10768;
  public static final int VALUE_32847 = 32847;
  public static final int VALUE_32848 = 32848;
  public static final int VALUE_32849 = 32849;
  public static final int VALUE_32850 = 32850;
  public static final int VALUE_32851 = 32851;
  public static final int VALUE_32852 = 32852;
  public static final int VALUE_32853 = 32853;
  public static final int VALUE_32854 = 32854;
  public static final int VALUE_32855 = 32855;
  public static final int VALUE_32856 = 32856;
  public static final int VALUE_32857 = 32857;
  public static final int VALUE_32858 = 32858;
  public static final int VALUE_32859 = 32859;
  public static final int VALUE_32992 = 32992;
  public static final int VALUE_32993 = 32993;

  public static final int VALUE_34025 = 34025;
  public static final int VALUE_34026 = 34026;
  public static final int VALUE_34027 = 34027;
  public static final int VALUE_34028 = 34028;
  public static final int VALUE_34029 = 34029;
  public static final int VALUE_34030 = 34030;

  public static final int VALUE_33776 = 33776;
  public static final int VALUE_33777 = 33777;
  public static final int VALUE_33778 = 33778;
  public static final int VALUE_33779 = 33779;

  /**
   * Values of <code>type</code>.
   */
  public static final int BYTE = 5120;  // 0x1400
  public static final int UNSIGNED_BYTE = 5121;  // 0x1401
  public static final int SHORT = 5122;  // 0x1402
  public static final int UNSIGNED_SHORT = 5123;  // 0x1403
  public static final int INT = 5124;  // 0x1404
  public static final int UNSIGNED_INT = 5125;  // 0x1405
  public static final int FLOAT = 5126;  // 0x1406
  public static final int DOUBLE = 5130;  // 0x140A

  private final int width;           // Width in pixels of this pixel data
  private final int height;          // Height in pixels of this pixel data
  private final int format;          // Format of this pixel data
  private final int type;            // Type of this pixel data
  private final int internalFormat;  // Internal format of this pixel data
  private final int level;           // Level of detail
  private final boolean compressed;  // States whether the pixel data is compressed
  private final boolean packed;      // States whether the pixel data is packed
  /**
   * The buffer is kept by reference and its position, limit and contents are not checked against
   * width, height, format or type.
   */
  private final Buffer data;         // The actual pixel data


  /**
   * Creates a new PixelData instance.<p>
   *
   * @param aLevel          the level of detail.
   * @param aWidth          the width of this pixel data instance.
   * @param aHeight         the height of this pixel data instance.
   * @param aFormat         the format of this pixel data instance.
   * @param aType           the type of this pixel data instance.
   * @param aInternalFormat the internal format used by this pixel data instance.
   * @param aCompressed     indicates whether the data is compressed
   * @param aPacked         indicates whether the data is packed
   * @param aData           the pixel data of this pixel data instance.
   */
  public PixelData( int aLevel, int aWidth, int aHeight, int aFormat, int aType, int aInternalFormat, boolean aCompressed, boolean aPacked, Buffer aData ) {
    // Every field is final and nothing is validated, so any combination of format, type and
    // internal format is accepted.
    width = aWidth;
    height = aHeight;
    format = aFormat;
    type = aType;
    internalFormat = aInternalFormat;
    level = aLevel;
    compressed = aCompressed;
    packed = aPacked;
    data = aData;
  }

  /**
   * Returns the width of this pixel data instance.
   *
   * @return the width of this pixel data instance.
   */
  public int getWidth() {
    return width;
  }

  /**
   * Returns the height of this pixel data instance.
   *
   * @return the height of this pixel data instance.
   */
  public int getHeight() {
    return height;
  }

  /**
   * Returns the format of this pixel data instance.
   *
   * @return the format of this pixel data instance.
   */
  public int getFormat() {
    return format;
  }

  /**
   * Returns the type of this pixel data instance.
   *
   * @return the type of this pixel data instance.
   */
  public int getType() {
    return type;
  }

  /**
   * Returns the internal format used by this pixel data instance.
   *
   * @return the internal format used by this pixel data instance.
   */
  public int getInternalFormat() {
    return internalFormat;
  }

  /**
   * Returns the level of detail.
   *
   * @return the level of detail.
   */
  public int getLevel() {
    return level;
  }

  /**
   * Returns whether the pixel data is compressed.
   *
   * @return <code>true</code> if the pixel data is compressed, <code>false</code> otherwise.
   */
  public boolean isCompressed() {
    return compressed;
  }

  /**
   * Returns whether the pixel data is packed.
   *
   * @return <code>true</code> if the pixel data is packed, <code>false</code> otherwise.
   */
  public boolean isPacked() {
    return packed;
  }

  /**
   * Returns the pixel data of this pixel data instance.
   *
   * @return the pixel data of this pixel data instance.
   */
  public Buffer getData() {
    return data;
  }

}
