/*
 * Value key made of a name string, three float offsets and an integer offset, used as keys and
 * values of the HashMap in ColorRemapTable. equals and hashCode both use all five fields, so two
 * keys built separately with the same values find the same entry.
 */
package com.luciad.internal.samples.common.gui.blacklime;

/**
 * Identifies a color by its built-in paint method name and a
 * HSB transformation relative to that paint method.
 */
class ColorKey {

  /**
   * Must not be null, because equals and hashCode dereference it.
   */
  String key;
  float hue;
  float saturation;
  float brightness;
  int fOffset;

  public ColorKey(String key, float hue, float saturation, float brightness, int offset) {
    this.key = key;
    this.hue = hue;
    this.saturation = saturation;
    this.brightness = brightness;
    this.fOffset = offset;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ColorKey)) return false;

    ColorKey colorKey = (ColorKey) o;

    // Float.compare treats NaN as equal to itself and keeps 0.0f and -0.0f apart.
    if (Float.compare(colorKey.brightness, brightness) != 0) return false;
    if (Float.compare(colorKey.hue, hue) != 0) return false;
    if (fOffset != colorKey.fOffset) return false;
    if (Float.compare(colorKey.saturation, saturation) != 0) return false;
    if (!key.equals(colorKey.key)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = key.hashCode();
    // Both 0.0f and -0.0f hash to 0, while equals keeps them apart; keys that are not equal may
    // still share a hash.
    result = 31 * result + (hue != 0.0f ? Float.floatToIntBits(hue) : 0);
    result = 31 * result + (saturation != 0.0f ? Float.floatToIntBits(saturation) : 0);
    result = 31 * result + (brightness != 0.0f ? Float.floatToIntBits(brightness) : 0);
    result = 31 * result + fOffset;
    return result;
  }
}
