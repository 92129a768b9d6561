package com.luciad.view.lightspeed.style;

/**
 * An object describing a generic stipple pattern: a 16-bit pattern together with a scale.
 */
public class StipplePattern {
  /**
   * A bit pattern for solid lines
   */
  public static final short SOLID = (short) 0xFFFF;
  /**
   * A bit pattern with a repeat period of 2
   */
  public static final short PATTERN_5555 = 0x5555;
  /**
   * A bit pattern with a repeat period of 8
   */
  public static final short PATTERN_2727 = 0x2727;
  /**
   * A bit pattern with a repeat period of 4
   */
  public static final short PATTERN_7777 = 0x7777;
  /**
   * A bit pattern with a repeat period of 8
   */
  public static final short PATTERN_5757 = 0x5757;
  /**
   * A bit pattern with a repeat period of 4
   */
  public static final short PATTERN_3333 = 0x3333;
  /**
   * A bit pattern with a repeat period of 8
   */
  public static final short PATTERN_3535 = 0x3535;
  /**
   * Stored as a signed short, so a pattern with the top bit set is negative here; SOLID is held as
   * -1.
   */
  private final short pattern;
  /**
   * No range check: any int scale, including zero or negative, is kept as given.
   */
  private final int scale;

  /**
   * Instantiates a pattern
   *
   * @param pattern The bit pattern
   * @param scale   The scale
   */
  public StipplePattern(short pattern, int scale) {
    this.pattern = pattern;
    this.scale = scale;
  }

  public short getPattern() {
    return pattern;
  }

  public int getScale() {
    return scale;
  }

  /**
   * Equal only when both the 16 bits and the scale match; the getClass check keeps subclass
   * instances from equalling base instances.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    StipplePattern that = (StipplePattern) o;

    if (scale != that.scale) return false;
    if (pattern != that.pattern) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // The cast sign-extends, so SOLID with scale 1 hashes to 31 * -1 + 1 = -30.
    int result = (int) pattern;
    result = 31 * result + scale;
    return result;
  }

  @Override
  public String toString() {
    // The pattern prints as a signed decimal, so SOLID shows as -1.
    return "Pattern scale[" + scale + "], Stipple pattern [" + pattern + "]";
  }


}
