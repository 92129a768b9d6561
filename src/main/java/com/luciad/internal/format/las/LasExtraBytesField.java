package com.luciad.internal.format.las;

/**
 * Describes a field of a point record: its type, size and offset.
 */
public class LasExtraBytesField  {

  private final LasFieldType type;
  private final int size;
  private final int offset;

  /**
   * Nothing is checked here; isValidFor does the checking.
   */
  public LasExtraBytesField(LasFieldType aType, int aSize, int anOffset) {
    this.type = aType;
    this.size = aSize;
    this.offset = anOffset;
  }

  /**
   * @return the field type. If the field is generic (i.e. not standard), the type should be Byte (and the length >= 1)
   */
  public LasFieldType getType() {
    return type;
  }

  public int getSize() {
    return size;
  }

  public int getOffset() {
    return offset;
  }

  /**
   * True only when the type matches and the size fits: the exact size for compound types, and at
   * least 1 for BYTE. SHORT, INT, LONG, FLOAT and DOUBLE always fail. RGB12 requires 6 and
   * RGBNIR14 requires 8 here.
   */
  public boolean isValidFor(LasFieldType aFieldType) {
    if (aFieldType != type) {
      return false;
    }
    switch (aFieldType) {
      case POINT14:
        if (size != 30) {
          return  false;
        }
        break;
      case RGBNIR14:
        if (size != 8) {
          return  false;
        }
        break;
      case RGB12:
        if (size != 6) {
          return  false;
        }
        break;
      case WAVEPACKET13:
        if (size != 29) {
          return  false;
        }
        break;
      case POINT10:
        if (size != 20) {
          return  false;
        }
        break;
      case GPSTIME10:
        if (size != 8) {
          return  false;
        }
        break;
      case BYTE:
        if (size < 1) {
          return false;
        }
        break;
      default:
        return false;
    }
    return true;
  }
}
