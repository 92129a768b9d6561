package com.luciad.util;

import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;

/**
 * <p> This class defines a color map.  Color maps provide an abstraction for how data
 * are to be transformed to color.  The data value range is specified by an ILcdInterval object.
 * Different colors can be assigned to different levels within the specified interval.
 * When a value is retrieved, the resulting color is possibly interpolated between the
 * colors of two neighboring levels. A master opacity component is present
 * to define the transparency of the entire colormap.
 * </p>
 * <p> There are 2 basic operation modes:</p>
 * <p> Non-gradient mode:</p>
 * <code>color_count = level_count + 1</code>
 * <p> where {level} are the data intervals [level_prev,level> and all values up to a certain level maps to the corresponding color.</p>
 * <p> Gradient mode:</p>
 * <code>level_count = color_count</code>
 * <p> where all values between two levels map to a color that is a linear
 * interpolation of the 2 neighboring colors of the actual level interval.</p>
 * <p/>
 * <p><em>If color maps are shared amongst multiple threads, this class will need to be secured against
 * concurrent access.</em></p>
 *
 * @see com.luciad.util.ILcdInterval
 * @see #getLevelInterval
 */
public class TLcdColorMap implements Cloneable {


  /**
   * Used only to report an inconsistent state from retrieveColor, and only when trace logging is
   * enabled.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdColorMap.class);

  private int masterOpacity = 255;
  private ILcdInterval levelInterval;
  /**
   * Non-gradient maps hold one more color than levels; gradient maps hold exactly as many colors
   * as levels. validate enforces this.
   */
  private ArrayList<Color> colors;
  /**
   * Kept in ascending order, with duplicates allowed, so that retrieveColor can binary search it.
   */
  private TLcdDoubleArrayList levels;

  // not shared with clones
  private PropertyChangeSupport changeSupport;

  /**
   * Creates a new color map with one level (1000.) and two colors (red, blue).
   *
   * @see #TLcdColorMap(ILcdInterval, double[], Color[])
   */
  public TLcdColorMap() {
    // One level between two colors makes this a non-gradient map: values below 1000 map to red,
    // and 1000 and above map to blue.
    this(new TLcdInterval(0, 10000),
         new double[]{1000},
         new Color[]{Color.red, Color.blue});
  }

  /**
   * Creates a new color map with the given arguments.
   * <p> There are 2 basic operation modes:</p>
   * <p> Non-gradient mode:</p>
   * <code>color_count = level_count + 1</code>
   * <p> where {level} are the data intervals [level_prev,level> and all values up to a certain level maps to the corresponding color.</p>
   * <p> Gradient mode:</p>
   * <code>level_count = color_count</code>
   * <p> where all values between two levels map to a color that is a linear
   * interpolation of the 2 neighboring colors of the actual level interval.</p>
   *
   * @param aLevelInterval The level interval. The values of "levels" must lie within the interval.
   * @param aLevels        An array of levels. Must be sorted.  Values in these levels must lie within the specified interval.
   * @param aColors        An array of colors to be assigned to the levels.  The array must contain either the same number of elements as the levels array
   *                       or one extra element.
   */
  public TLcdColorMap(ILcdInterval aLevelInterval, double[] aLevels, Color[] aColors) {

    // The arguments are copied into fresh lists, so later changes to the caller's arrays do not
    // affect this map.
    if (aLevelInterval != null && aLevels != null && aColors != null) {
      levelInterval = aLevelInterval;

      levels = new TLcdDoubleArrayList(aLevels.length);
      for (double level : aLevels) {
        levels.addDouble(level);
      }
      colors = new ArrayList<Color>(aColors.length);
      Collections.addAll(colors, aColors);

      validate();
    } else {
      throw new NullPointerException("Arguments must not be null");
    }
  }

  /**
   * This method validates the current state of this color map
   * @throws NullPointerException if levelInterval is null
   * @throws IllegalArgumentException if the levelInterval is empty (min>=max)
   * @throws NullPointerException if any of the contained colors is null
   * @throws IllegalArgumentException if the levels contained within this color map have an invalid value or invalid ordering or min>max
   */
  private void validate() {
    ILcdInterval interval = getLevelInterval();
    if (interval == null) {
      throw new NullPointerException("Level interval must not be null");
    }
    // Equal bounds are rejected as well, so an interval must have a nonzero width.
    if (interval.getMin() >= interval.getMax()) {
      throw new IllegalArgumentException("Min must be smaller than max");
    }

    int level_count = getLevelCount();

    // An empty level list would leave retrieveColor with no buckets to search, so at least one
    // level is required.
    if (level_count < 1) {
      throw new IllegalArgumentException("There should be at least one level.");
    }

    int color_count = getColorCount();

    if (level_count != color_count && level_count != color_count - 1) {
      throw new IllegalArgumentException("Color_count must equal level_count or color_count-1 must equal level_count.");
    }

    for (int index = 0; index < level_count; index++) {
      double level = getLevel(index);
      if (level < interval.getMin()) {
        throw new IllegalArgumentException("Level[" + level + "] is smaller than minimum[" + interval.getMin() + "] of interval.");
      }
      if (level > interval.getMax()) {
        throw new IllegalArgumentException("Level[" + level + "] is bigger than maximum[" + interval.getMax() + "] of interval.");
      }
      if (index > 0) {
        double previous_level = getLevel(index - 1);
        // Equal neighbouring levels are allowed; only a decrease is rejected.
        if (level < previous_level) {
          throw new IllegalArgumentException("Levels not correctly ordered.  Level[" + level + "] must not be smaller than level[" + previous_level + "]");
        }
      }
    }

    for (int index = 0; index < color_count; index++) {
      Color color = getColor(index);
      if (color == null) {
        throw new NullPointerException("Color[" + index + "] must not be null");
      }
    }
  }

  /**
   * Returns the master opacity of this color map. This opacity is taken into account for every color retrieved from this color map.
   *
   * @return the master opacity of this color map
   * @see #retrieveColor(double aValue)
   */
  public int getMasterOpacity() {
    return masterOpacity;
  }

  /**
   * Returns the level interval within which all the levels of this color map are located.
   *
   * @return the level interval within which all the levels of this color map are located
   */
  public ILcdInterval getLevelInterval() {
    return levelInterval;
  }

  /**
   * Returns the number of levels in this color map. This number is identical to the number of elements in the levels array passed to the
   * constructor, see <code>TLcdColorMap({@link #TLcdColorMap(ILcdInterval, double[], Color[]) interval, levels, colors})</code>.
   *
   * @return the number of levels in this color map
   */
  public int getLevelCount() {
    return levels.size();
  }

  /**
   * Returns the value of the level with the specified index.
   *
   * @param aIndex the index of the level for which the value should be returned
   * @return the value of the level with the specified index
   */
  public double getLevel(int aIndex) {
    return levels.getDouble(aIndex);
  }

  /**
   * Returns the number of colors in this color map. This number is identical to the number of elements in the colors array passed to the
   * constructor, see <code>TLcdColorMap({@link #TLcdColorMap(ILcdInterval, double[], Color[]) interval, levels, colors})</code>.
   *
   * @return the number of colors in this color map
   */
  public int getColorCount() {
    return colors.size();
  }

  /**
   * Returns the color with the specified index.
   *
   * @param aIndex the index of the color
   * @throws IndexOutOfBoundsException when aIndex is out of bounds
   * @return the color with the specified index
   */
  public Color getColor(int aIndex) {
    return colors.get(aIndex);
  }

  /**
   * Returns whether this color map is a gradient color map allowing interpolation between the colors of this color map.
   * <p/>
   * This is the case if the number of levels equals the number of colors.
   * See <code>TLcdColorMap(ILcdInterval, double[], Color[])</code>.
   *
   * @return true it this color map can be used as a gradient color map, false otherwise
   */
  public boolean isGradient() {
    return levels.size() == colors.size();
  }

  /**
   * Returns the color corresponding to the specified value.
   * If there exist colors <code>a[i]</code> and <code>a[i+1]</code> (<code>i</code> is the index of the level closest below aLevel), such
   * that the interpolation gradient boolean property is true and the levels <code>a[i]</code> and <code>a[i+1]</code> have colors
   * <code>c[i]</code> and
   * <code>c[i+1]</code> respectively, then the returned value will be the color between <code>c[i]</code> and <code>c[i+1]</code>
   * interpolated in each of
   * the red, green, blue and alpha channels.  The interpolation gradient boolean property can be retrieved with {@link #isGradient()}.
   *
   * @param aLevel the value for which the color should be retrieved
   * @return a color corresponding to the specified value
   */
  public Color retrieveColor(double aLevel) {
    // A full validation is costly, so it runs only when tracing. A failure is logged and the
    // lookup still goes ahead.
    if (sLogger.isTraceEnabled()) {
      try {
        validate();
      } catch (Exception e) {
        sLogger.warn("retrieveColor: Color map in inconsistent state.  Problem: " + e.getMessage());
      }
    }
    int level_count = getLevelCount();
    //get index
    int level_index = levels.binarySearch(aLevel);
    if (level_index < 0) {
      // A miss returns -(insertion point) - 1, so this recovers the index of the first level
      // greater than aLevel. The result ranges from 0 to level_count.
      level_index = -level_index - 1;
    } else {
      for (; level_index < level_count && aLevel >= getLevel(level_index); level_index++) {
      }
    }

    if (!isGradient()) { //non-gradient solution
      // Here level_index can reach level_count, which is still a valid color index because there
      // is one extra color.
      return applyMasterOpacity(getColor(level_index));
    }

    if (level_index == 0) {
      return applyMasterOpacity(getColor(level_index));
    }

    // Values at or above the last level clamp to the last color.
    if (level_index == level_count) {
      return applyMasterOpacity(getColor(level_index - 1));
    }

    //normalize
    double f = (aLevel - getLevel(level_index - 1)) / (getLevel(level_index) - getLevel(level_index - 1));

    Color previous_color = getColor(level_index - 1);
    Color next_color = getColor(level_index);

    // Each channel is blended with +0.5 for rounding. For example, red 0 and red 200 at f = 0.25
    // give 50.5, which becomes 50.
    return new Color(
        (int) ((1.0 - f) * (double) previous_color.getRed() + f * (double) next_color.getRed() + 0.5),
        (int) ((1.0 - f) * (double) previous_color.getGreen() + f * (double) next_color.getGreen() + 0.5),
        (int) ((1.0 - f) * (double) previous_color.getBlue() + f * (double) next_color.getBlue() + 0.5),
        //multiply with master opacity
        (int) (((1.0 - f) * (double) previous_color.getAlpha() + f * (double) next_color.getAlpha()) * (masterOpacity / 255f) + 0.5)
    );
  }

  /**
   * An opacity of 255 returns the same instance. Otherwise alpha is scaled and truncated, so 128
   * at opacity 128 becomes 64.
   */
  private Color applyMasterOpacity(Color aColor) {
    if (masterOpacity == 255) {
      return aColor;
    } else {
      return new Color(aColor.getRed(), aColor.getGreen(), aColor.getBlue(), (int) (aColor.getAlpha() * (masterOpacity / 255f)));
    }
  }

  /**
   * Clones this color map.
   *
   * @return a clone of this color map
   */
  @Override
  public Object clone() {
    try {
      TLcdColorMap clone = (TLcdColorMap) super.clone();

      // The color and level lists are copied, but levelInterval stays shared with the original.
      clone.colors = (ArrayList<Color>) colors.clone();
      clone.levels = levels.clone();
      // The clone starts without listeners of its own.
      clone.changeSupport = null;
      return clone;
    } catch (CloneNotSupportedException e) {
      // Cannot occur, since this class is cloneable
      throw new InternalError();
    }
  }

  /**
   * Compares this color map to the specified object. The result is true if and
   * only if the argument is not null and is a color map object of the same class that has the
   * same master opacity, interval, levels and colors as this color map.
   *
   * @param o the object to compare this color map against
   * @return true if the given object represents a color map equivalent to this
   * color map, false otherwise
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLcdColorMap that = (TLcdColorMap) o;

    if (masterOpacity != that.masterOpacity) {
      return false;
    }
    if (colors != null ? !colors.equals(that.colors) : that.colors != null) {
      return false;
    }
    if (levelInterval != null ? !levelInterval.equals(that.levelInterval) : that.levelInterval != null) {
      return false;
    }
    if (levels != null ? !levels.equals(that.levels) : that.levels != null) {
      return false;
    }

    return true;
  }

  /**
   * Returns a hash code value for this color map.
   *
   * @return a hash code value for this color map
   */
  @Override
  public int hashCode() {
    // Combines the same fields that equals compares, keeping equal maps at equal hashes.
    int result = (levelInterval != null ? levelInterval.hashCode() : 0);
    result = 31 * result + (colors != null ? colors.hashCode() : 0);
    result = 31 * result + (levels != null ? levels.hashCode() : 0);
    result = 31 * result + masterOpacity;
    return result;
  }

  /**
   * Returns a String object representing this color map's value.
   *
   * @return a string representation of this color map
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("TLcdColorMap{\n");
    for (int i = 0; i < getColorCount(); i++) {
      if (isGradient()) {
        sb.append("  ").append(getLevel(i));
      } else {
        double l0, l1;
        // In non-gradient mode, color i covers the range from the previous level to level i. The
        // first and last ranges are bounded by the interval ends.
        if (i <= 0) {
          l0 = getLevelInterval().getMin();
        } else {
          l0 = getLevel(i - 1);
        }
        if (i >= getLevelCount()) {
          l1 = getLevelInterval().getMax();
        } else {
          l1 = getLevel(i);
        }
        sb.append("  ]").append(l0).append(",").append(l1).append("]");
      }
      Color c = getColor(i);
      sb.append(" - (").append(c.getRed()).append(",").append(c.getGreen()).append(",").append(c.getBlue()).append(",").append(Math
          .round(c.getAlpha() * getMasterOpacity() / 255.0)).append(")\n");
    }
    sb.append('}');
    return sb.toString();
  }

}
