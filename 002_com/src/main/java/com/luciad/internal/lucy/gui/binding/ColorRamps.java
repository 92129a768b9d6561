package com.luciad.internal.lucy.gui.binding;

import com.luciad.format.raster.M;
import com.luciad.util.K;
import com.luciad.util.TLcdInterval;
import com.luciad.util.aZ;
import com.luciad.util.TLcdColorMap;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Color ramp functions used by {@link ColorRamp}.
 */
public final class ColorRamps {

  private ColorRamps() {
    // prevents instances of this class
  }

  /**
   * Returns a list of key-value pairs describing a color ramp.
   *
   * @param aColorRamps Color ramp to list.
   * @return list of key values containing ramps.
   */
  public static List<aZ<String, Function<TLcdColorMap, TLcdColorMap>>> listRamps(ColorRamp... aColorRamps) {
    // One pair per given ramp, in argument order; no arguments give an empty list.
    return Arrays.stream(aColorRamps)
                 .map(r -> new aZ<>(r.label, r.ramp))
                 .collect(Collectors.toList());
  }

  /**
   * Palette with two colors (opaque blue and white).
   *
   * @return two color palette.
   */
  static Function<TLcdColorMap, TLcdColorMap> twoColorRamp() {
    // Colors and levels are rebuilt on every call from the range of the incoming map.
    return aBefore -> {
      Color[] colors = new Color[]{
          new Color(0, 115, 236, 255),
          Color.white,
      };

      TLcdInterval before = levelRange(aBefore);
      // v1 is at least 0, and v2 lies 20 above v1 (at least 20) but not above the range maximum.
      // Example: range 5..1000 gives levels 5 and 25; range -10..12 gives 0 and 12.
      double v1 = Math.max(0, before.getMin());
      double v2 = Math.min(Math.max(20, v1 + 20), before.getMax());
      double[] levels = new double[]{
          v1, v2,
      };
      return new TLcdColorMap(aBefore.getLevelInterval(), levels, colors);
    };
  }

  /**
   * Change from blue over cyan, yellow and orange to red.
   *
   * @return color ramp from blue to red.
   */
  static Function<TLcdColorMap, TLcdColorMap> jetRamp() {
    return discreteRamp(Color.blue, Color.cyan, Color.yellow, Color.orange, Color.red);
  }

  /**
   * Change from black over red, orange and yellow to white.
   *
   * @return color ramp from black to white.
   */
  static Function<TLcdColorMap, TLcdColorMap> hotRamp() {
    return discreteRamp(Color.black, Color.red, Color.orange, Color.yellow, Color.white);
  }

  /**
   * Red palette from light to dark.
   */
  static Function<TLcdColorMap, TLcdColorMap> redRamp() {
    return discreteRamp(
        new Color(0xFE, 0xE5, 0xD9),
        new Color(0xFC, 0xBB, 0xA1),
        new Color(0xFC, 0x92, 0x72),
        new Color(0xFB, 0x6A, 0x4A),
        new Color(0xDE, 0x2D, 0x26),
        new Color(0xA5, 0x0F, 0x15)
    );
  }

  /**
   * Green palette from light to dark.
   */
  static Function<TLcdColorMap, TLcdColorMap> greenRamp() {
    return discreteRamp(
        new Color(0xED, 0xF8, 0xE9),
        new Color(0xC7, 0xE9, 0xC0),
        new Color(0xA1, 0xD9, 0x9B),
        new Color(0x74, 0xC4, 0x76),
        new Color(0x31, 0xA3, 0x54),
        new Color(0x00, 0x6D, 0x2C)
    );
  }

  /**
   * Blue palette from light to dark.
   */
  static Function<TLcdColorMap, TLcdColorMap> blueRamp() {
    return discreteRamp(
        new Color(0xEF, 0xF3, 0xFF),
        new Color(0xC6, 0xDB, 0xEF),
        new Color(0x9E, 0xCA, 0xE1),
        new Color(0x6B, 0xAE, 0xD6),
        new Color(0x31, 0x82, 0xBD),
        new Color(0x08, 0x51, 0x9C)
    );
  }

  /**
   * Orange palette from light to dark.
   */
  static Function<TLcdColorMap, TLcdColorMap> orangeRamp() {
    return discreteRamp(
        new Color(0xFE, 0xED, 0xDE),
        new Color(0xFD, 0xD0, 0xA2),
        new Color(0xFD, 0xAE, 0x6B),
        new Color(0xFD, 0x8D, 0x3C),
        new Color(0xE6, 0x55, 0x0D),
        new Color(0xA6, 0x36, 0x03)
    );
  }

  /**
   * Purple palette from light to dark.
   */
  static Function<TLcdColorMap, TLcdColorMap> purpleRamp() {
    return discreteRamp(
        new Color(0xF2, 0xF0, 0xF7),
        new Color(0xDA, 0xDA, 0xEB),
        new Color(0xBC, 0xBD, 0xDC),
        new Color(0x9E, 0x9A, 0xC8),
        new Color(0x75, 0x6B, 0xB1),
        new Color(0x54, 0x27, 0x8F)
    );
  }

  static Function<TLcdColorMap, TLcdColorMap> pastelRamp() {
    return discreteRamp(
        new Color(0xFB, 0xB4, 0xAE),
        new Color(0xB3, 0xCD, 0xE3),
        new Color(0xCC, 0xEB, 0xC5),
        new Color(0xDE, 0xCB, 0xE4),
        new Color(0xFE, 0xD9, 0xA6),
        new Color(0xFF, 0xFF, 0xCC)
    );
  }

  /**
   * Accented palette.
   */
  static Function<TLcdColorMap, TLcdColorMap> accentRamp() {
    return discreteRamp(
        new Color(0x7F, 0xC9, 0x7F),
        new Color(0xBE, 0xAE, 0xD4),
        new Color(0xFD, 0xC0, 0x86),
        new Color(0xFF, 0xFF, 0x99),
        new Color(0x38, 0x6C, 0xB0),
        new Color(0xF0, 0x02, 0x7F)
    );
  }

  /**
   * Dark palette.
   */
  static Function<TLcdColorMap, TLcdColorMap> darkRamp() {
    return discreteRamp(
        new Color(0x1B, 0x9E, 0x77),
        new Color(0xD9, 0x5F, 0x02),
        new Color(0x75, 0x70, 0xB3),
        new Color(0xE7, 0x29, 0x8A),
        new Color(0x66, 0xA6, 0x1E),
        new Color(0xE6, 0xAB, 0x02)
    );
  }

  /**
   * Paired palette.
   */
  static Function<TLcdColorMap, TLcdColorMap> pairedRamp() {
    return discreteRamp(
        new Color(0xA6, 0xCE, 0xE3),
        new Color(0x1F, 0x78, 0xB4),
        new Color(0xB2, 0xDF, 0x8A),
        new Color(0x33, 0xA0, 0x2C),
        new Color(0xFB, 0x9A, 0x99),
        new Color(0xE3, 0x1A, 0x1C)
    );
  }

  /**
   * Returns a ramp built from the colors of the elevation color map.
   */
  static Function<TLcdColorMap, TLcdColorMap> naturalRamp() {
    // The elevation map is read once, when this method runs; the returned ramp keeps only the
    // copied colors.
    TLcdColorMap elevationColorMap = M.createElevationColorMap();
    Color[] levels = new Color[elevationColorMap.getColorCount()];
    for (int i = 0; i < elevationColorMap.getColorCount(); i++) {
      levels[i] = elevationColorMap.getColor(i);
    }
    return discreteRamp(levels);
  }

  /**
   * Returns a function that fits the given colors to the levels of a color map.
   *
   * @param aSuggestions colors of the ramp.
   * @return palette function.
   */
  static Function<TLcdColorMap, TLcdColorMap> discreteRamp(Color... aSuggestions) {
    // Compares aIN() with the number of colors: equal keeps the current levels, smaller derives
    // new levels, larger repeats colors.
    return aBefore -> {
      if (aBefore.getColorCount() == aSuggestions.length) {
        return new TLcdColorMap(new TLcdInterval(aBefore.getLevelInterval()), levelValues(aBefore), aSuggestions);
      }
      // The code treats the color count as either equal to the level count (alfaRange) or one more
      // than it.
      boolean alfaRange = aBefore.getColorCount() == aBefore.getLevelCount();
      if (aBefore.getColorCount() < aSuggestions.length) {
        // scale mismatch. Create intermediate range.
        int minColors = aSuggestions.length;
        if (!alfaRange) {
          minColors--;
        }
        // Example: with alfaRange false and six colors, five levels are derived for the six
        // colors.
        double[] levels = interpolateLevels(aBefore.getLevelInterval(), levelValues(aBefore), minColors);
        return new TLcdColorMap(new TLcdInterval(aBefore.getLevelInterval()), levels, aSuggestions);
      } else if (aBefore.getColorCount() > aSuggestions.length) {
        // scale mismatch. Repeat colors to fill all levels.
        double[] levels = levelValues(aBefore);
        // The color array has one slot per level, plus one when alfaRange is false.
        Color[] colors = new Color[alfaRange ? levels.length : levels.length + 1];
        int[] count = new int[aSuggestions.length];
        Arrays.fill(count, 0);
        // Each pass adds one to every color's count until the total reaches colors.length, so
        // counts differ by at most one and earlier colors get the extra. Example: 8 slots and 6
        // colors give 2,2,1,1,1,1.
        for (int i = 0; i < colors.length; ) {
          for (int j = 0; j < count.length && i < colors.length; j++, i++) {
            count[j]++;
          }
        }

        // Colors are laid out in blocks that keep the ramp order: with the counts above, A A B B C
        // D E F.
        int cnt = 0;
        for (int i = 0; i < count.length; i++) {
          for (int j = 0; j < count[i]; j++, cnt++) {
            colors[cnt] = aSuggestions[i];
          }
        }

        return new TLcdColorMap(new TLcdInterval(aBefore.getLevelInterval()), levels, colors);
      } else {
        throw new RuntimeException("All cases should have been covered. Should not reach this statement");
      }
    };
  }

  /**
   * Creates intermediate levels for the palette.
   *
   * @param aRange     total range of levels.
   * @param aLevels    existing levels.
   * @param aNewLength expected length.
   * @return new levels.
   */
  private static double[] interpolateLevels(K aRange, double[] aLevels, int aNewLength) {
    double from, to;
    // With one level, a side of aRange at plus or minus Double.MAX_VALUE is replaced by the level
    // minus or plus its absolute value. Example: level 50 gives 0..100; level 0 gives 0..0, so
    // every result is 0.
    if (aLevels.length == 1) {
      from = aRange.getMin() == -Double.MAX_VALUE ? aLevels[0] - Math.abs(aLevels[0]) : aRange.getMin();
      to = aRange.getMax() == Double.MAX_VALUE ? aLevels[0] + Math.abs(aLevels[0]) : aRange.getMax();
    } else {
      from = aLevels[0];
      to = aLevels[aLevels.length - 1];
    }

    // Example: levels 0, 10 and 100 stretched to 5 give step 25.
    double step = (to - from) / (aNewLength - 1);
    double[] result = new double[aNewLength];

    if (aLevels.length > 1) {
      result[0] = from;
      result[result.length - 1] = to;
      // An interior level replaces the first evenly spaced value that reaches it, so each one is
      // kept. Example: 0, 10, 100 to 5 gives 0, 10, 50, 75, 100.
      for (int i = 1, c = 1; i < result.length - 1; i++) {
        double value = result[0] + (i * step);
        if (c < aLevels.length - 1 && aLevels[c] <= value) {
          result[i] = aLevels[c];
          c++;
        } else {
          result[i] = value;
        }
      }
    } else {
      result[0] = from;
      // done skips inserting the single level when it already equals the lower end. Example: level
      // 50, unbounded, to 3 gives 0, 50, 100.
      boolean done = from == aLevels[0];
      for (int i = 1, c = done ? 1 : 0; i < result.length; i++) {
        double value = result[0] + (i * step);
        if (c < 1 && aLevels[c] <= value) {
          result[i] = aLevels[c];
          c++;
        } else {
          result[i] = value;
        }
      }
    }
    return result;
  }

  /**
   * Returns the range of levels in the given color map.
   *
   * @param aLevels input levels.
   * @return range of levels.
   */
  private static TLcdInterval levelRange(TLcdColorMap aLevels) {
    K mainLevel = aLevels.getLevelInterval();
    // With two or more levels the range runs from the first to the last level; otherwise getLevelInterval() is
    // used.
    if (aLevels.getLevelCount() >= 2) {
      mainLevel = new TLcdInterval(aLevels.getLevel(0), aLevels.getLevel(aLevels.getLevelCount() - 1));
    }
    // Infinite ends become 0 and max(1000, min + 1000). Example: both infinite gives 0..1000;
    // getMin() 300 with infinite getMax() gives 300..1300.
    double min = mainLevel.getMin() == -Double.MAX_VALUE ? 0 : mainLevel.getMin();
    double max = mainLevel.getMax() == Double.MAX_VALUE ? Math.max(1000, min + 1000) : mainLevel.getMax();
    return new TLcdInterval(min, max);
  }

  /**
   * Translates the levels of a color map to double values.
   *
   * @param aLevels color map.
   * @return array of level values.
   */
  static double[] levelValues(TLcdColorMap aLevels) {
    // One value per getLevelCount(), in level order; a map without levels gives an empty array.
    double[] result = new double[aLevels.getLevelCount()];
    for (int i = 0; i < result.length; i++) {
      result[i] = (aLevels.getLevel(i));
    }
    return result;
  }

}
