package com.luciad.util;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.collection.DoubleList2;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;

/**
 * This is a mapping from numerical value intervals to colors used for
 * example for gradual rendering of completeness, certainty
 * or any other quality or confidence measure of data.
 * The mapping will associate each quality (or confidence) value with a color.
 * A color map consists of:
 * <ol>
 * <li>A level interval specifying the minimum and maximum quality;
 * <li>A list of quality levels
 * <li>A list of colors used to color the intervals between the levels.
 * If there is one color more than levels, there is one
 * additional color below the lowest level corresponding to the
 * interval between the minimum quality and the lowest level,
 * as well as one color above the highest level corresponding to
 * the interval between the highest level and the maximum quality.
 * Otherwise, there is one color per level and the colors are
 * interpolated between the levels.
 * </ol>
 * The levels must be in ascending order.
 */
public class ColorMap implements Cloneable {

  /**
   * The logger is shared by all instances, so switching tracing on one color map switches it for
   * every color map.
   */
  private static Logger sLogger = LoggerFactory.getLogger(ColorMap.class);

  public static void setClassTraceOn(boolean traceOn) {
    sLogger = LogConfig.withTraceAll(sLogger, traceOn);
  }

  public void setTraceOn(boolean traceOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, traceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }


  /**
   * Range of values for which the color map specifies what colors to use.
   * The range is organized in levels and the interval between these levels.
   *
   * @see LevelInclusion
   */
  private ILcdInterval levelInterval;

  /**
   * The colors corresponding to each of the intervals defined by the levels list.
   */
  private ArrayList<Color> colors;

  /**
   * The levels to set the breaks in the interval.
   */
  private DoubleList2 levels;

  /**
   * The master opacity. 0 for completely transparent to 255 for
   * completely opaque.  The opacity level of every color is
   * multiplied with this value.
   */
  private int masterOpacity = 255;

  /**
   * Indicates whether a value equal to a level belongs to the interval ending at that level. By default,
   * this is equal to {@link LevelInclusion#EXCLUDES_END_POINT}.
   */
  private LevelInclusion levelInclusion = LevelInclusion.EXCLUDES_END_POINT;

  /**
   * The support for ChangeListeners that should be notified if the color-map changes.
   */
  private PropertyChangeSupport changeSupport;


  /**
   * Creates a color map with default level range.
   */
  public ColorMap() {
    // The default maps values up to 1000 to red and values from 1000 up to 10000 to blue. There is
    // one more color than levels, so the colors are not interpolated.
    this(new TLcdInterval(0.0, 10000.0),
         new double[]{1000},
         new Color[]{Color.red, Color.blue});
  }

  /**
   * Creates a color map with given attributes.
   *
   * @param aInterval The range of value to which color maps .
   * @param aLevels   The intermediate levels used for color mapping.
   * @param aColors   Colors to use for intervals between levels.
   */
  public ColorMap(ILcdInterval aInterval,
                  double[] aLevels,
                  Color[] aColors) {

    // Rejects nulls before any copying. The level and color arrays are copied, so later changes to
    // the caller's arrays do not affect this map.
    if (aInterval == null || aLevels == null || aColors == null) {
      throw new NullPointerException("Arguments must not be null");
    }

    levelInterval = aInterval;
    levels = new DoubleList2(aLevels.length);
    for (double aLevel : aLevels) {
      levels.addDouble(aLevel);
    }

    colors = new ArrayList<Color>(aColors.length);
    Collections.addAll(colors, aColors);

    // Validation runs only here and, when tracing, in retrieveColor. The setters and the insert
    // and remove methods can leave the map inconsistent, and nothing rejects that.
    checkConsistency();
  }

  /**
   * Checks the consistency of the color map content.
   */
  private void checkConsistency() {
    int i;
    double d;
    double dPrevious;
    ILcdInterval interval = getLevelInterval();

    if (interval == null) {
      throw new NullPointerException("Level interval must not be null");
    } else if (interval.getMin() >= interval.getMax()) {
      throw new IllegalArgumentException("Min must be smaller than max");
    }

    int levelCount = getLevelCount();
    // Zero levels would leave retrieveColor with no interval to find, so at least one level is
    // required.
    if (levelCount < 1) {
      throw new IllegalArgumentException("There should be at least one level.");
    }
    int colorCount = getColorCount();
    // Either one color per level, or one color per interval (one more color than levels).
    if (levelCount != colorCount && levelCount != colorCount - 1) {
      throw new IllegalArgumentException("Color_count must equal level_count or color_count-1 must equal level_count.");
    }

    // Levels may sit on the interval bounds and may repeat, because equal neighbours pass the
    // ordering check. Only a strictly descending pair is rejected.
    for (i = 0; i < levelCount; i++) {
      d = getLevel(i);

      if (d < interval.getMin()) {
        throw new IllegalArgumentException("Level[" + d + "] is smaller than minimum[" + interval.getMin() + "] of interval.");
      }
      if (d > interval.getMax()) {
        throw new IllegalArgumentException("Level[" + d + "] is bigger than maximum[" + interval.getMax() + "] of interval.");
      }
      //check sorting
      if (i > 0) {
        dPrevious = getLevel(i - 1);
        if (d < dPrevious) {
          throw new IllegalArgumentException("Levels not correctly ordered.  Level[" + d + "] must not be smaller than level[" + dPrevious + "]");
        }
      }
    }
    for (i = 0; i < colorCount; i++) {
      if (getColor(i) == null) {
        throw new NullPointerException("Color[" + i + "] must not be null");
      }
    }
  }

  // ChangeListeners

  /**
   * Adds the given <code>PropertyChangeListener</code> to the list of listeners that are notified when the contents of the color-map changes.
   *
   * @param aListener the new <code>PropertyChangeListener</code>
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    // The support object is created lazily. Until a listener is added, every setter skips firing
    // events.
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Removes the given <code>PropertyChangeListener</code> from the list of listeners. Model changes will no longer be forwarded to that listener.
   *
   * @param aListener the listener to remove
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(aListener);
    }
  }

  // Master opacity

  /**
   * Returns the master opacity, with a range of 0 to 255. When the master opacity is applied,
   * the opacity channel of every color is multiplied with this opacity.
   *
   * @return the master opacity
   */
  public int getMasterOpacity() {
    return masterOpacity;
  }

  /**
   * Sets the master opacity, with a range of 0 to 255. When the master opacity is applied,
   * the opacity channel of every color is multiplied with this opacity.
   *
   * @param aOpacity the new master opacity
   * @throws IllegalArgumentException if the value is not between 0 and 255 (inclusive)
   */
  public void setMasterOpacity(int aOpacity) {
    // 0xFF is 255, the largest alpha a Color accepts.
    if (aOpacity < 0 || aOpacity > 0xFF) {
      throw new IllegalArgumentException("Master opacity[" + aOpacity + "] is not between 0 and 255");
    }
    int old = masterOpacity;
    masterOpacity = aOpacity;
    if (changeSupport != null) {
      changeSupport.firePropertyChange("masterOpacity", old, aOpacity);
    }
  }

  /**
   * Returns the level inclusion in the current color map.
   *
   * @return the level inclusion
   */
  public LevelInclusion getLevelInclusion() {
    return levelInclusion;
  }

  /**
   * Sets the level inclusion.
   *
   * @param aInclusion the new level inclusion
   */
  public void setLevelInclusion(LevelInclusion aInclusion) {
    // A null inclusion is accepted. retrieveColor then treats any value equal to a level as
    // included.
    LevelInclusion old = levelInclusion;
    levelInclusion = aInclusion;
    if (changeSupport != null) {
      changeSupport.firePropertyChange("levelInclusion", old, aInclusion);
    }
  }

  // Level interval

  public ILcdInterval getLevelInterval() {
    return levelInterval;
  }

  /**
   * The new interval is not validated, and the levels are not checked against it.
   */
  public void setLevelInterval(ILcdInterval aInterval) {
    ILcdInterval oldInterval = levelInterval;
    levelInterval = aInterval;
    if (changeSupport != null) {
      changeSupport.firePropertyChange("levelInterval", oldInterval, aInterval);
    }
  }

  // Levels

  public int getLevelCount() {
    return levels.size();
  }

  public double getLevel(int aIndex) {
    return levels.getDouble(aIndex);
  }

  /**
   * The new level is not checked against the ordering, yet retrieveColor's binary search relies on
   * ascending levels.
   */
  public void setLevel(int aIndex, double aLevel) {
    double oldLevel = levels.getDouble(aIndex);
    double newLevel = aLevel;
    levels.setDouble(aIndex, newLevel);
    if (changeSupport != null) {
      changeSupport.firePropertyChange("level", oldLevel, newLevel);
    }
  }

  /**
   * Only the counts are reported. Listeners cannot tell which index changed.
   */
  public void insertLevel(int aIndex, double aLevel) {
    int old = getLevelCount();
    levels.insertDouble(aIndex, aLevel);
    if (changeSupport != null) {
      changeSupport.firePropertyChange("levelCount", old, getLevelCount());
    }
  }

  public void removeLevel(int aIndex) {
    int old = getLevelCount();
    levels.removeDoubleAt(aIndex);
    if (changeSupport != null) {
      changeSupport.firePropertyChange("levelCount", old, getLevelCount());
    }
  }

  // Colors
  public void insertColor(int aIndex, Color aColor) {
    int old = getColorCount();
    colors.add(aIndex, aColor);
    if (changeSupport != null) {
      changeSupport.firePropertyChange("colorCount", old, getColorCount());
    }
  }

  public void removeColor(int aIndex) {
    int old = getColorCount();
    colors.remove(aIndex);
    if (changeSupport != null) {
      changeSupport.firePropertyChange("colorCount", old, getColorCount());
    }
  }

  /**
   * Remove all levels and colors.
   */
  public void removeAll() {
    // After this call the map has no levels and cannot be used by retrieveColor until levels and
    // colors are added again.
    levels.clear();
    colors.clear();
    if (changeSupport != null) {
      // A null property name tells listeners that possibly everything changed.
      changeSupport.firePropertyChange(null, null, null);
    }
  }

  public int getColorCount() {
    return colors.size();
  }

  public Color getColor(int aIndex) {
    return colors.get(aIndex);
  }

  public void setColor(int aIndex, Color aColor) {
    Color old = getColor(aIndex);
    colors.set(aIndex, aColor);
    if (changeSupport != null) {
      changeSupport.firePropertyChange("color", old, aColor);
    }
  }

  /**
   * Indicates whether this color map contains a color for each level or a color for each level interval.
   *
   * @return <code>true</code> if this color map contains a color for each level; <code>false</code> if it contains a color for each interval between two levels.
   */
  public boolean hasColorForEachLevel() {
    // This is false when there is one more color than levels. Any other mismatch also yields
    // false, so retrieveColor then picks by interval.
    return levels.size() == colors.size();
  }

  /**
   * Retrieves the color of the interval in which the quality <code>aValue</code> is found.
   *
   * @param aValue Quality to be mapped to a color, from the value interval.
   */
  public Color retrieveColor(double aValue) {
    // The consistency check is costly, so it runs only when tracing. Failures are logged instead
    // of thrown, so that rendering continues.
    if (sLogger.isTraceEnabled()) {
      try {
        // check if state of this is still consistent
        checkConsistency();
      } catch (Exception e) {
        sLogger.warn("retrieveColor: Color map in inconsistent state.  Problem: " + e.getMessage());
      }
    }

    // Once this block finishes, s is an index from 0 to the level count. It is the index of the
    // first level that the value falls below, or reaches when that level is excluded. For levels
    // {10, 20}, a value of 15 gives 1.
    int tLevelCount = getLevelCount();
    // Do binary search.
    int s = levels.binarySearch(aValue);
    // Similar to java's Collections.binarySearch(List, Key);
    // returns a negative value if there is no such value, i.e.
    // <b>-index - 1</b> is the index to insert this value in the list.
    if (s < 0) {
      // Convert index to be an insertion point. Returned interval will be >= level(i-1) and < level(i)
      s = -s - 1;
    } else { // interval will be >= level(i) and < level(i+1)
      // Start from the first of a run of levels equal to aValue.
      while (s > 0 && getLevel(s - 1) == aValue) {
        s--;
      }
      // aValue equals a level: skip the levels it does not belong to.
      while (s < tLevelCount &&
             (aValue > getLevel(s) ||
              (levelInclusion == LevelInclusion.EXCLUDES_END_POINT && aValue == getLevel(s)))) {
        // Moves past a run of equal levels. With EXCLUDES_END_POINT, a value of 20 with levels
        // {10, 20} ends at s = 2, the interval above 20. With INCLUDES_END_POINT it stays at 1,
        // the interval ending at 20.
        s++;
      }
    }

    // With one extra color, color s covers the interval just below level s, and color 0 covers the
    // range below the first level.
    if (!hasColorForEachLevel()) {
      // One color per interval: use the color of the interval found.
      return applyOpacity(getColor(s));
    } else if (s == 0) {
      // Below the lowest level: use the first color.
      return applyOpacity(getColor(s));
    } else if (s == tLevelCount) {
      // Beyond the highest level: use the last color.
      return applyOpacity(getColor(s - 1));
    } else {
      // Aid in linear interpolation within interval.
      double alpha = (aValue - getLevel(s - 1)) / (getLevel(s) - getLevel(s - 1));
      // Get the colors of the interval where aValue is found.
      Color color1 = getColor(s - 1);
      // alpha runs from 0 at level s-1 to 1 at level s. Levels 10 and 20 with a value of 15 give
      // 0.5, an equal mix. Adding 0.5 rounds to the nearest integer. Two equal levels cannot reach
      // this branch, so there is no division by zero.
      Color color2 = getColor(s);
      // Compute the linear interpolation of red-green-blue-alpha components of color1 and color2.
      return new Color((int) ((1. - alpha) * color1.getRed() + alpha * color2.getRed() + 0.5),
                       (int) ((1. - alpha) * color1.getGreen() + alpha * color2.getGreen() + 0.5),
                       (int) ((1. - alpha) * color1.getBlue() + alpha * color2.getBlue() + 0.5),
                       (int) (((1. - alpha) * color1.getAlpha() + alpha * color2.getAlpha()) * (masterOpacity / 255.0f) + 0.5));
    }
  }

  /**
   * An opacity of 255 returns the same Color instance. Otherwise alpha is truncated, not rounded.
   * For example, alpha 255 at opacity 128 gives 128.
   */
  private Color applyOpacity(Color aColor) {
    if (masterOpacity == 0xFF) {
      return aColor;
    }
    return new Color(aColor.getRed(), aColor.getGreen(), aColor.getBlue(), (int) (aColor.getAlpha() * (masterOpacity / 255.0f)));
  }

  // Cloneable implementation

  @Override
  public Object clone() {
    try {
      // The copy shares the interval and the Color objects, which are immutable. The level and
      // color lists are copied so that edits to one map do not affect the other.
      ColorMap copy = (ColorMap) super.clone();
      copy.colors = (ArrayList<Color>) colors.clone();
      copy.levels = levels.copyList();
      // Listeners are not copied, so the clone starts without subscribers.
      copy.changeSupport = null;
      return copy;
    } catch (CloneNotSupportedException e) {
      // can't happen
      throw new InternalError();
    }
  }

  // Equality and hashCode

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ColorMap colorMap = (ColorMap) o;

    // levelInclusion is left out of both equals and hashCode, so two maps that differ only in
    // inclusion compare as equal.
    if (masterOpacity != colorMap.masterOpacity) return false;
    if (colors != null ? !colors.equals(colorMap.colors) : colorMap.colors != null) return false;
    if (levelInterval != null ? !levelInterval.equals(colorMap.levelInterval) : colorMap.levelInterval != null)
      return false;
    if (levels != null ? !levels.equals(colorMap.levels) : colorMap.levels != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = levelInterval != null ? levelInterval.hashCode() : 0;
    result = 31 * result + (colors != null ? colors.hashCode() : 0);
    result = 31 * result + (levels != null ? levels.hashCode() : 0);
    result = 31 * result + masterOpacity;
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("TLcdColorMap{\n");
    // Intervals are printed as ]min,max], which does not depend on the inclusion setting. Alpha is
    // shown after the master opacity has been applied.
    for (int i = 0; i < getColorCount(); i++) {
      if (hasColorForEachLevel()) {
        sb.append("  ")
            .append(getLevel(i));
      } else {
        double min = i > 0 ? getLevel(i - 1) : getLevelInterval().getMin();
        double max = i < getLevelCount() ? getLevel(i) : getLevelInterval().getMax();
        sb.append("  ]")
            .append(min)
            .append(",")
            .append(max)
            .append("]");
      }
      Color color = getColor(i);
      sb.append(" - (")
          .append(color.getRed())
          .append(",")
          .append(color.getGreen())
          .append(",")
          .append(color.getBlue())
          .append(",")
          .append(Math.round(color.getAlpha() * getMasterOpacity() / 255.0))
          .append(")\n");
    }
    sb.append('}');
    return sb.toString();
  }

}
