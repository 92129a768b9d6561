/*
 * Builds the preset color maps as functions that take an existing TLcdColorMap and return a new
 * one that keeps its level interval but uses the preset's colors. Each Preset constant pairs a
 * localized display name with such a function, and toPairs turns chosen presets into name/function
 * pairs. Most presets go through createColorMap. It keeps, resamples or spreads levels and colors
 * depending on whether the original map has the same number, fewer or more colors than the preset.
 * The two-color preset builds its own two levels from a clamped interval instead.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.format.raster.TLcdColorModelFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdPair;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Provides the functions for generating the set of standard {@link TLcdColorMap color maps} used in the Lucy UI.
 */
public final class ColorMapPresets {

  private ColorMapPresets() {
  }

  /**
   * The presets of color maps that are available in Lucy.
   */
  public enum Preset {
    /**
     * The display names and functions are created once, when the enum is first initialized.
     */
    TWO_COLORS(TLcyLang.getString("Two colors"), createTwoColorsMap()),
    JET(TLcyLang.getString("Jet"), createJetMap()),
    HOT(TLcyLang.getString("Hot"), createHotMap()),
    RED(TLcyLang.getString("Red"), createRedMap()),
    GREEN(TLcyLang.getString("Green"), createGreenMap()),
    BLUE(TLcyLang.getString("Blue"), createBlueMap()),
    ORANGE(TLcyLang.getString("Orange"), createOrangeMap()),
    PURPLE(TLcyLang.getString("Purple"), createPurpleMap()),
    PASTEL(TLcyLang.getString("Pastel"), createPastelMap()),
    ACCENT(TLcyLang.getString("Accent"), createAccentMap()),
    DARK(TLcyLang.getString("Dark"), createDarkMap()),
    PAIRED(TLcyLang.getString("Paired"), createPairedMap()),
    NATURAL(TLcyLang.getString("Natural"), createNaturalMap());

    private final String displayName;
    private final Function<TLcdColorMap, TLcdColorMap> colorMapFunction;

    Preset(String aDisplayName, Function<TLcdColorMap, TLcdColorMap> aColorMapFunction) {
      displayName = aDisplayName;
      colorMapFunction = aColorMapFunction;
    }
  }

  /**
   * Returns the name/producer pairs for this set of color map producers.
   * @param aColorMapProducers The color map producers to generate name/producer pairs from.
   * @return The color map name/producer pairs.
   */
  public static List<TLcdPair<String, Function<TLcdColorMap, TLcdColorMap>>> toPairs(Preset... aColorMapProducers) {
    // The output list keeps the order of the arguments.
    return Arrays.stream(aColorMapProducers)
                 .map(producer -> new TLcdPair<String, Function<TLcdColorMap, TLcdColorMap>>(producer.displayName, producer.colorMapFunction))
                 .collect(Collectors.toList());
  }

  private static Function<TLcdColorMap, TLcdColorMap> createTwoColorsMap() {
    return aOriginalColorMap -> {
      Color[] colors = new Color[]{new Color(0, 115, 236, 255), Color.white};
      // Example: levels 5 and 100 give minimum 5 and maximum min(max(20, 25), 100) = 25, so the
      // blue-to-white ramp spans [5, 25]. An unbounded map with fewer than two levels is clamped
      // to [0, 1000], which gives [0, 20].
      TLcdInterval interval = clampedInterval(aOriginalColorMap);
      double minimum = Math.max(0.0, interval.getMin());
      double maximum = Math.min(Math.max(20.0, minimum + 20.0), interval.getMax());
      double[] levels = new double[]{minimum, maximum};
      return new TLcdColorMap(aOriginalColorMap.getLevelInterval(), levels, colors);
    };
  }

  private static Function<TLcdColorMap, TLcdColorMap> createJetMap() {
    return createColorMap(Color.blue, Color.cyan, Color.yellow, Color.orange, Color.red);
  }

  private static Function<TLcdColorMap, TLcdColorMap> createHotMap() {
    return createColorMap(Color.black, Color.red, Color.orange, Color.yellow, Color.white);
  }

  private static Function<TLcdColorMap, TLcdColorMap> createRedMap() {
    return createColorMap(
            new Color(254, 229, 217),
            new Color(252, 187, 161),
            new Color(252, 146, 114),
            new Color(251, 106, 74),
            new Color(222, 45, 38),
            new Color(165, 15, 21));
  }

  private static Function<TLcdColorMap, TLcdColorMap> createGreenMap() {
    return createColorMap(
            new Color(237, 248, 233),
            new Color(199, 233, 192),
            new Color(161, 217, 155),
            new Color(116, 196, 118),
            new Color(49, 163, 84),
            new Color(0, 109, 44));
  }

  private static Function<TLcdColorMap, TLcdColorMap> createBlueMap() {
    return createColorMap(
            new Color(239, 243, 255),
            new Color(198, 219, 239),
            new Color(158, 202, 225),
            new Color(107, 174, 214),
            new Color(49, 130, 189),
            new Color(8, 81, 156));
  }

  private static Function<TLcdColorMap, TLcdColorMap> createOrangeMap() {
    return createColorMap(
            new Color(254, 237, 222),
            new Color(253, 208, 162),
            new Color(253, 174, 107),
            new Color(253, 141, 60),
            new Color(230, 85, 13),
            new Color(166, 54, 3));
  }

  private static Function<TLcdColorMap, TLcdColorMap> createPurpleMap() {
    return createColorMap(
            new Color(242, 240, 247),
            new Color(218, 218, 235),
            new Color(188, 189, 220),
            new Color(158, 154, 200),
            new Color(117, 107, 177),
            new Color(84, 39, 143));
  }

  private static Function<TLcdColorMap, TLcdColorMap> createPastelMap() {
    return createColorMap(
            new Color(251, 180, 174),
            new Color(179, 205, 227),
            new Color(204, 235, 197),
            new Color(222, 203, 228),
            new Color(254, 217, 166),
            new Color(255, 255, 204));
  }

  private static Function<TLcdColorMap, TLcdColorMap> createAccentMap() {
    return createColorMap(
            new Color(127, 201, 127),
            new Color(190, 174, 212),
            new Color(253, 192, 134),
            new Color(255, 255, 153),
            new Color(56, 108, 176),
            new Color(240, 2, 127));
  }

  private static Function<TLcdColorMap, TLcdColorMap> createDarkMap() {
    return createColorMap(
            new Color(27, 158, 119),
            new Color(217, 95, 2),
            new Color(117, 112, 179),
            new Color(231, 41, 138),
            new Color(102, 166, 30),
            new Color(230, 171, 2));
  }

  private static Function<TLcdColorMap, TLcdColorMap> createPairedMap() {
    return createColorMap(
            new Color(166, 206, 227),
            new Color(31, 120, 180),
            new Color(178, 223, 138),
            new Color(51, 160, 44),
            new Color(251, 154, 153),
            new Color(227, 26, 28));
  }

  private static Function<TLcdColorMap, TLcdColorMap> createNaturalMap() {
    // The elevation colors are copied once, when the NATURAL constant is created, so this preset
    // uses the palette as it was at that time.
    TLcdColorMap elevationColorMap = TLcdColorModelFactory.createElevationColorMap();
    Color[] colors = new Color[elevationColorMap.getColorCount()];
    for (int i = 0; i < elevationColorMap.getColorCount(); i++) {
      colors[i] = elevationColorMap.getColor(i);
    }
    return createColorMap(colors);
  }

  /**
   * Can be used to create custom named maps.
   *
   * @param aColors The colors.
   *
   * @return The custom color map.
   */
  static Function<TLcdColorMap, TLcdColorMap> createColorMap(Color... aColors) {
    return aOriginalColorMap -> {
      // With equal color counts, the original levels are kept unchanged and only the colors are
      // replaced.
      if (aOriginalColorMap.getColorCount() == aColors.length) {
        return new TLcdColorMap(new TLcdInterval(aOriginalColorMap.getLevelInterval()),
                                getLevels(aOriginalColorMap),
                                aColors);
      }
      // A map with as many colors as levels is treated as a gradient. Otherwise the code expects
      // one color more than levels, and the level and color counts below follow that rule.
      boolean gradient = aOriginalColorMap.getColorCount() == aOriginalColorMap.getLevelCount();
      // Example: an original gradient map with 3 colors and 3 levels, combined with a preset of 5
      // colors, is resampled to 5 levels. A non-gradient map with 3 colors and 2 levels is
      // resampled to 4 levels.
      if (aOriginalColorMap.getColorCount() < aColors.length) {
        // If there are less colors in the colormap than provided colors => resample the levels
        double[] derivedLevels = resampleLevels(aOriginalColorMap.getLevelInterval(), getLevels(aOriginalColorMap), gradient ? aColors.length
                                                                                                                             : aColors.length - 1);
        Color[] derivedColors = aColors;
        return new TLcdColorMap(new TLcdInterval(aOriginalColorMap.getLevelInterval()), derivedLevels, derivedColors);
      } else if (aOriginalColorMap.getColorCount() > aColors.length) {
        // With more original colors than preset colors, the original levels stay and the preset
        // colors are repeated in blocks to fill the larger count.
        double[] derivedLevels = getLevels(aOriginalColorMap);
        Color[] derivedColors = new Color[gradient ? derivedLevels.length
                                                   : derivedLevels.length + 1];
        int[] numberOfTimesUsingColor = new int[aColors.length];
        // Derive the amount of times each color in aColors needs to be used.
        Arrays.fill(numberOfTimesUsingColor, 0);
        // Each pass over the preset colors adds one use to each color in order until all slots are
        // counted. Example: 8 slots and 5 colors give counts [2, 2, 2, 1, 1].
        int numberOfColorsUsed = 0;
        while (numberOfColorsUsed < derivedColors.length) {
          int i = 0;
          for (; i < numberOfTimesUsingColor.length && numberOfColorsUsed < derivedColors.length; numberOfColorsUsed++, i++) {
            numberOfTimesUsingColor[i] += 1;
          }
        }
        // Colors are laid out in blocks in their original order, so with counts [2, 2, 2, 1, 1]
        // the result is c0, c0, c1, c1, c2, c2, c3, c4.
        int colorIndex = 0;
        for (int i = 0; i < numberOfTimesUsingColor.length; i++) {
          int times = numberOfTimesUsingColor[i];
          for (int j = 0; j < times; j++) {
            derivedColors[colorIndex] = aColors[i];
            colorIndex++;
          }
        }
        return new TLcdColorMap(new TLcdInterval(aOriginalColorMap.getLevelInterval()), derivedLevels, derivedColors);
      } else {
        // The three comparisons above cover every ordering of the two counts, so this line is not
        // reached.
        throw new RuntimeException("All cases should have been covered. Should not reach this statement");
      }
    };
  }

  /**
   * Resamples the levels to the required amount.
   *
   * @param aColorMapInterval          The interval of the color map
   * @param aLevelsArray               The original levels.
   * @param aExpectedNumberOfLevels    The amount of levels needed.
   *
   * @return The resampled levels.
   */
  private static double[] resampleLevels(ILcdInterval aColorMapInterval, double[] aLevelsArray, int aExpectedNumberOfLevels) {
    double min;
    double max;
    // A single level has no span of its own, so the map's interval supplies the ends. An unbounded
    // end is replaced by the level minus or plus its absolute value. Example: a level of 50 in an
    // unbounded interval gives [0, 100].
    if (aLevelsArray.length == 1) {
      min = aColorMapInterval.getMin() == -Double.MAX_VALUE ? aLevelsArray[0] - Math.abs(aLevelsArray[0])
                                                            : aColorMapInterval.getMin();
      max = aColorMapInterval.getMax() == Double.MAX_VALUE ? aLevelsArray[0] + Math.abs(aLevelsArray[0])
                                                           : aColorMapInterval.getMax();
    } else {
      min = aLevelsArray[0];
      max = aLevelsArray[aLevelsArray.length - 1];
    }

    double range = max - min;
    // Evenly spaced targets run from min to max in aExpectedNumberOfLevels - 1 steps.
    double delta = range / (aExpectedNumberOfLevels - 1);
    double[] result = new double[aExpectedNumberOfLevels];
    // The first and last original levels are kept as the ends, and the rest follow evenly spaced
    // targets. An original inner level replaces the first target at or above it; inner levels are
    // used in order, at most once each. For example, levels [0, 3, 10] resampled to 5 give [0,
    // 2.5, 3, 7.5, 10]. The loop leaves the last slot as max.
    if (aLevelsArray.length > 1) {
      result[0] = min;
      result[result.length - 1] = max;
      int levelsArrayIndex = 1;
      for (int i = 1; i < result.length - 1; i++) {
        double targetValue = result[0] + delta * i;
        // The bound stops before the last original level, because that level is already stored as
        // max in the last slot.
        if (levelsArrayIndex < aLevelsArray.length - 1 && aLevelsArray[levelsArrayIndex] <= targetValue) {
          result[i] = aLevelsArray[levelsArrayIndex];
          levelsArrayIndex++;
        } else {
          result[i] = targetValue;
        }
      }
    } else {
      result[0] = min;
      // If the single level already equals min, it counts as used. Otherwise it replaces the first
      // target at or above it. Example: level 50, range [0, 100] and 3 levels give targets 50 and
      // 100, and the level takes the first, giving [0, 50, 100].
      int levelsArrayIndex = min == aLevelsArray[0] ? 1 : 0;
      // Unlike the branch above, this loop also fills the last slot, with min + delta * (n - 1).
      for (int i = 1; i < result.length; i++) {
        double targetValue = result[0] + delta * i;
        if (levelsArrayIndex < 1 && aLevelsArray[levelsArrayIndex] <= targetValue) {
          result[i] = aLevelsArray[levelsArrayIndex];
          levelsArrayIndex++;
        } else {
          result[i] = targetValue;
        }
      }
    }
    return result;
  }

  private static TLcdInterval clampedInterval(TLcdColorMap aColorMap) {
    ILcdInterval levelInterval = aColorMap.getLevelInterval();
    // With at least two levels, the outer levels replace the map's level interval as the span.
    if (aColorMap.getLevelCount() >= 2) {
      levelInterval = new TLcdInterval(aColorMap.getLevel(0), aColorMap.getLevel(aColorMap.getLevelCount() - 1));
    }
    // An unbounded minimum becomes 0, and an unbounded maximum becomes min + 1000, but never less
    // than 1000.
    double min = levelInterval.getMin() == -Double.MAX_VALUE ? 0.0 : levelInterval.getMin();
    double max = levelInterval.getMax() == Double.MAX_VALUE ? Math.max(1000.0, min + 1000.0) : levelInterval.getMax();
    return new TLcdInterval(min, max);
  }

  /**
   * Copies the map's levels into an array in index order.
   */
  static double[] getLevels(TLcdColorMap aColorMap) {
    double[] result = new double[aColorMap.getLevelCount()];
    for (int i = 0; i < result.length; i++) {
      result[i] = aColorMap.getLevel(i);
    }
    return result;
  }

}
