/*
 * Builds a static lookup from one color key to another. Each key is a parent color name plus three
 * float offsets and one int offset. Several "nimbusBlueGrey" variants map to plain "text" or
 * "nimbusDisabledText" keys with zero offsets. ColorOverrideKey supplies value equality, so a
 * freshly built key finds its entry.
 */
package com.luciad.internal.samples.common.gui.green;

import java.util.HashMap;
import java.util.Map;

class ColorOverrideTable {

  /**
   * Filled once in the static initializer. A later put with an equal key replaces the earlier
   * value, so equal keys hold a single entry.
   */
  static final Map<ColorOverrideKey,ColorOverrideKey> overrideMap;

  static {
    overrideMap = new HashMap<ColorOverrideKey, ColorOverrideKey>();
    ColorOverrideKey text = new ColorOverrideKey("text", 0f, 0f, 0f, 0);
    ColorOverrideKey disabledText = new ColorOverrideKey("nimbusDisabledText", 0f, 0f, 0f, 0);
    overrideMap.put(new ColorOverrideKey("nimbusBlueGrey", 0f, -0.08983666f, -0.17647058f, 0), disabledText);
    overrideMap.put(new ColorOverrideKey("nimbusBlueGrey", 0.055555582f, -0.096827686f, -0.45882353f, 0), text);
    overrideMap.put(new ColorOverrideKey("nimbusBlueGrey", 0f, -0.110526316f, 0.25490195f, 0), text);
    overrideMap.put(new ColorOverrideKey("nimbusBlueGrey", 0f, -0.08983666f, -0.17647058f, 0), disabledText);
    overrideMap.put(new ColorOverrideKey("nimbusBlueGrey", 0.055555582f, -0.09663743f, -0.4627451f, 0), text);
  }

  static class ColorOverrideKey {

    String parentColorName;
    float hOffset;
    float sOffset;
    float bOffset;
    int fOffset;

    public ColorOverrideKey(String aParentColorName, float aHOffset, float aSOffset, float aBOffset, int aOffset) {
      parentColorName = aParentColorName;
      hOffset = aHOffset;
      sOffset = aSOffset;
      bOffset = aBOffset;
      fOffset = aOffset;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ColorOverrideKey)) return false;

      ColorOverrideKey that = (ColorOverrideKey) o;

      // Float.compare treats -0.0f and 0.0f as different and NaN as equal to itself, unlike the ==
      // operator.
      if (Float.compare(that.bOffset, bOffset) != 0) return false;
      if (Float.compare(that.hOffset, hOffset) != 0) return false;
      if (fOffset != that.fOffset) return false;
      if (Float.compare(that.sOffset, sOffset) != 0) return false;
      // Throws NullPointerException when this key's parent color name is null.
      if (!parentColorName.equals(that.parentColorName)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = parentColorName.hashCode();
      // A zero offset adds 0 to the hash. Because -0.0f equals +0.0f numerically, -0.0f also adds
      // 0, so keys that equals tells apart may share a hash, which a HashMap allows.
      result = 31 * result + (hOffset != +0.0f ? Float.floatToIntBits(hOffset) : 0);
      result = 31 * result + (sOffset != +0.0f ? Float.floatToIntBits(sOffset) : 0);
      result = 31 * result + (bOffset != +0.0f ? Float.floatToIntBits(bOffset) : 0);
      result = 31 * result + fOffset;
      return result;
    }
  }
}
