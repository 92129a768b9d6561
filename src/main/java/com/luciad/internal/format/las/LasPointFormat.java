package com.luciad.internal.format.las;

/**
 * LAS file point formats.
 */
public enum LasPointFormat {
  /**
   * Base legacy point format.
   */
  POINT_FORMAT_0(true, false, false, false, false),
  /**
   * Point format 0 with GPS time.
   */
  POINT_FORMAT_1(true, true, false, false, false),
  /**
   * Point format 0 with color.
   */
  POINT_FORMAT_2(true, false, true, false, false),
  /**
   * Point format 0 with color and GPS time.
   */
  POINT_FORMAT_3(true, true, true, false, false),
  /**
   * Point format 1 with waveform.
   */
  POINT_FORMAT_4(true, true, false, true, false),
  /**
   * Point format 3 with waveform.
   */
  POINT_FORMAT_5(true, true, true, true, false),
  /**
   * Extended point format with GPS time.
   */
  POINT_FORMAT_6(false, true, false, false, false),
  /**
   * Extended point format with GPS time and color.
   */
  POINT_FORMAT_7(false, true, true, false, false),
  /**
   * Extended point format with GPS time, color and NIR.
   */
  POINT_FORMAT_8(false, true, true, false, true),
  /**
   * Extended point format with GPS time and waveform.
   */
  POINT_FORMAT_9(false, true, false, true, false),
  /**
   * Extended point format with GPS time, color, waveform and NIR.
   */
  POINT_FORMAT_10(false, true, true, true, true),
  /**
   * Declaration order equals the format ID, because fromId indexes values() by ordinal, so
   * constants must stay in order 0 to 10.
   */
  ;

  private final boolean legacyFormat;
  private final boolean hasGpsTime;
  private final boolean hasColor;
  private final boolean hasWaveform;
  private final boolean hasNir;
  private final int recordSize;

  LasPointFormat(boolean aLegacyFormat, boolean aHasGpsTime, boolean aHasColor, boolean aHasWaveform, boolean aHasNir) {
    legacyFormat = aLegacyFormat;
    hasGpsTime = aHasGpsTime;
    hasColor = aHasColor;
    hasWaveform = aHasWaveform;
    hasNir = aHasNir;
    // Computed once from the flags. For example, format 3 is 20+8+6 = 34 bytes, format 6 is 22+8 =
    // 30 and format 10 is 22+8+6+29+2 = 67.
    recordSize = computeRecordSize();
  }

  private int computeRecordSize() {
    int size = getBaseSize();
    if (hasGpsTime) {
      size += getGpsTimeSize();
    }
    if (hasColor) {
      size += getColorSize();
    }
    if (hasWaveform) {
      size += getWaveformSize();
    }
    if (hasNir) {
      size += getNirSize();
    }
    return size;
  }

  int getBaseSize() {
    return legacyFormat ? 20 : 22;
  }

  int getGpsTimeSize() {
    return 8;
  }

  int getColorSize() {
    return 6;
  }

  int getWaveformSize() {
    return 29;
  }

  int getNirSize() {
    return 2;
  }

  public int getRecordSize() {
    return recordSize;
  }

  public boolean isLegacyFormat() {
    return legacyFormat;
  }

  public boolean hasGpsTime() {
    return hasGpsTime;
  }

  public boolean hasColor() {
    return hasColor;
  }

  public boolean hasWaveform() {
    return hasWaveform;
  }

  public boolean hasNir() {
    return hasNir;
  }

  /**
   * True exactly for the non-legacy formats 6 to 10.
   */
  public boolean isLas14() {
    return !isLegacyFormat();
  }

  public static LasPointFormat fromId(int aId) {
    // Only IDs 0 to 10 are accepted.
    if (aId < 0 || aId >= values().length) {
      throw new IllegalArgumentException("Invalid format ID");
    }
    return values()[aId];
  }
}
