package com.luciad.util;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.Vector;

/**
 * A {@code TLcdColorMap} describes how to map values from an interval, for example the ETOPO2 database,
 * to colors. It assigns a color to the different levels of interest. For example, if ETOPO2 is used, then the
 * color map describes how to color sea, ground, and mountain (normally in red, green, and white).
 * <p> The {@code TLcdColorMap} class conforms to the JavaBeans&#153; specification.
 * Read-only properties can be added by creation of an appropriate get method. Write properties can be added by creating
 * appropriate get and set methods. If a write property {@code varName} is changed one event of type
 * {@code PropertyChangeEvent} must be fired. For additional documentation consult the JavaBeans&#153; Specification.
 * <p> Equal interval colors and unequal interval colors can be defined. To define equal interval colors,
 * an equal number of {@code levels} and {@code colors} must be introduced; the colors are then interpolated
 * between the levels. In unequal interval colors there is one more color than levels; each color then
 * covers the range between two successive levels, with one color below the first level and one above the last.
 */
public class TLcdColorMap implements Cloneable {

  /**
   * Static and replaced by the trace setters, so the setTraceOn of one instance changes the logger
   * shared by all instances.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdColorMap.class.getName());

  /**
   * Switches the trace of all {@code TLcdColorMap} instances on or off.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Switches the trace of this {@code TLcdColorMap} instance on or off.
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Return true if the tracing of this {@code TLcdColorMap} is enabled; false otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private ILcdInterval levelInterval;

  private Vector colors;

  private Vector levels;

  private int masterOpacity = 255;

  /**
   * Constructs a {@code TLcdColorMap} with a given level interval, an array of levels and an array of colors.
   * <p> The levels must lie within the level interval and be in ascending order. The number of colors must be
   * equal to the number of levels, or one more than the number of levels.
   * @param aLevelInterval the interval of interest
   * @param aLevels the levels (altitudes, elevations) of interests assigned to this color map
   * @param aColors the colors assigned to the levels
   */
  public TLcdColorMap(ILcdInterval aLevelInterval,
                      double[] aLevels,
                      Color[] aColors) {
    // levelInterval is assigned only when all three arguments are non-null. The arrays are copied,
    // so later changes to the caller's arrays have no effect.
    if (aLevelInterval != null && aLevels != null && aColors != null) {
      levelInterval = aLevelInterval;
    } else {
      throw new NullPointerException("Arguments must not be null");
    }
    levels = new Vector(aLevels.length);
    for (int index = 0; index < aLevels.length; index++) {
      levels.addElement(new Double(aLevels[index]));
    }
    colors = new Vector(aColors.length);
    for (int inex = 0; inex < aColors.length; inex++) {
      colors.addElement(aColors[inex]);
    }
    validate();
  }

  /**
   * Constructs a default {@code TLcdColorMap}. This color map uses the interval
   * [0,10000] with a single level at 1000: red below that level and blue above it.
   * @see com.luciad.util.TLcdInterval
   */
  public TLcdColorMap() {
    // Two colors for one level is the unequal-interval form: red below 1000 and blue at or above
    // it.
    this(new TLcdInterval(0., 10000.), new double[]{1000.}, new Color[]{Color.red, Color.blue});
  }

  /**
   * Run only at construction and, when tracing, in retrieveColor. The setters, insert and remove
   * methods do not call it, so they can leave the map in a state that retrieveColor cannot handle.
   */
  private void validate() {
    // All levels must be within the interval.
    ILcdInterval interval = getLevelInterval();
    if (interval == null) {
      throw new NullPointerException("Level interval must not be null");
    }
    // A zero-width interval is rejected too; min must be strictly below max.
    if (interval.getMin() >= interval.getMax()) {
      throw new IllegalArgumentException("Min must be smaller than max");
    }

    int level_count = getLevelCount();

    if (level_count < 1) {
      throw new IllegalArgumentException("There should be at least one level.");
    }

    int color_count = getColorCount();
    // Example: 3 levels need 3 colors (gradient) or 4 colors (bands); any other count is rejected.
    if (level_count != color_count && level_count != color_count - 1) {
      throw new IllegalArgumentException("Color_count must equal level_count or color_count-1 must equal level_count.");
    }

    for (int index = 0; index < level_count; index++) {
      double level = getLevel(index);
      if (level < interval.getMin()) {
        throw new IllegalArgumentException("Level[" + level + "] is smaller than minimum[" + interval.getMin() + "] of interval.");
      } else if (level > interval.getMax()) {
        throw new IllegalArgumentException("Level[" + level + "] is bigger than maximum[" + interval.getMax() + "] of interval.");
      }
      // Level must be ordered.
      if (index > 0) {
        double previous_level = getLevel(index - 1);
        // Equal successive levels are allowed; only a decrease fails.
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

  private PropertyChangeSupport fPropertyChangeSupport;

  /**
   * Adds a {@code PropertyChangeListener} to the listener list. The listener is registered for all properties.
   * @param aPropertyChangeListener the {@code PropertyChangeListener} to be added
   * @see #removePropertyChangeListener
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Created on first registration, so with no listeners nothing is fired and no support object
    // is kept.
    if (fPropertyChangeSupport == null) {
      fPropertyChangeSupport = new PropertyChangeSupport(this);
    }
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Removes a {@code PropertyChangeListener} from the listener list of this {@code TLcdColorMap} instance.
   * This method should be used to remove {@code PropertyChangeListener}s that were registered for all properties.
   * @param aPropertyChangeListener the {@code PropertyChangeListener} to be removed
   * @see #addPropertyChangeListener
   */
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
    }
  }

  /**
   * Returns the master opacity of this {@code TLcdColorMap}. The master opacity is a value in the range
   * [0, 255] by which the alpha value of each color returned by the retrieveColor method is scaled.
   * The default value is 255.
   */
  public int getMasterOpacity() {
    return masterOpacity;
  }

  /**
   * Sets the master opacity of this {@code TLcdColorMap} to the specified value. This method fires
   * a property change event of type {@code int} for the property masterOpacity.
   * @param aMasterOpacity an integer in the range [0, 255]. The master opacity of this color map.
   * @exception IllegalArgumentException when value is smaller than 0, or larger than 255
   */
  public void setMasterOpacity(int aMasterOpacity) {
    if (aMasterOpacity < 0 || aMasterOpacity > 255) {
      throw new IllegalArgumentException("Master opacity[" + aMasterOpacity + "] is not between 0 and 255");
    }
    int oldValue = masterOpacity;
    masterOpacity = aMasterOpacity;
    if (fPropertyChangeSupport != null) {
      // PropertyChangeSupport fires nothing when the old and new values are equal.
      fPropertyChangeSupport.firePropertyChange("masterOpacity", oldValue, aMasterOpacity);
    }
  }

  /**
   * Returns the level interval of this {@code TLcdColorMap}. This interval corresponds with the interval of interest.
   * @return the level interval of this {@code TLcdColorMap}
   */
  public ILcdInterval getLevelInterval() {
    return levelInterval;
  }

  /**
   * Sets the level interval of this {@code TLcdColorMap} to the specified value.
   * This method fires a property change event of type {@code ILcdInterval} for the property levelInterval.
   * @param aLevelInterval the {@code ILcdInterval} instance to set
   * @see com.luciad.util.ILcdInterval
   */
  public void setLevelInterval(ILcdInterval aLevelInterval) {
    ILcdInterval old_value = levelInterval;
    // No validation and no null check; validate would only catch a bad interval later.
    levelInterval = aLevelInterval;
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange("levelInterval", old_value, aLevelInterval);
    }
  }

  /**
   * Returns the number of level values stored in this {@code TLcdColorMap} instance.
   * @return the number of levels
   */
  public int getLevelCount() {
    return levels.size();
  }

  /**
   * Returns the level stored in this {@code TLcdColorMap} instance with the specified index.
   * @param aIndex the index of the level that is retrieved.
   * @return the level with the given index
   */
  public double getLevel(int aIndex) {
    return ((Double) levels.elementAt(aIndex)).doubleValue();
  }

  /**
   * Sets the level stored in this {@code TLcdColorMap} with the specified index to the given value.
   * This method fires a property change event of type {@code Double} for the property level.
   * @param aIndex the index of the level that is being set
   * @param aLevel the value that will be set
   */
  public void setLevel(int aIndex, double aLevel) {
    Double old_value = (Double) levels.elementAt(aIndex);
    Double new_value = new Double(aLevel);
    levels.setElementAt(new_value, aIndex);
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange("level", old_value, new_value);
    }
  }

  /**
   * Inserts a level in this {@code TLcdColorMap} instance at the specified index.
   * This method fires a property change event of type {@code int} for the property levelCount.
   * @param aIndex the index at which the level is inserted
   * @param aLevel value of the level that is inserted
   */
  public void insertLevel(int aIndex, double aLevel) {
    int old_level_count = getLevelCount();
    levels.insertElementAt(new Double(aLevel), aIndex);
    if (fPropertyChangeSupport != null) {
      // The counts are boxed, so the event carries the Integer values old_level_count and the new
      // count.
      fPropertyChangeSupport.firePropertyChange("levelCount", new Integer(old_level_count), new Integer(getLevelCount()));
    }
  }

  /**
   * Removes from this {@code TLcdColorMap} instance the level with the specified index.
   * This method fires a property change event of type {@code int} for the property levelCount.
   * @param aIndex the index of the level that is removed
   */
  public void removeLevel(int aIndex) {
    int old_level_count = getLevelCount();
    levels.removeElementAt(aIndex);
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange("levelCount", new Integer(old_level_count), new Integer(getLevelCount()));
    }
  }

  /**
   * Inserts a color at a specific position in this {@code TLcdColorMap} instance. The indicated color is inserted at the specified location and the colors above are moved up.
   * This method fires a property change event of type {@code int} for the property colorCount.
   * @param aIndex the index at which to insert the color
   * @param aColor the color to insert
   */
  public void insertColor(int aIndex, Color aColor) {
    int old_color_count = getColorCount();
    colors.insertElementAt(aColor, aIndex);
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange("colorCount", new Integer(old_color_count), new Integer(getColorCount()));
    }
  }

  /**
   * Removes a color from this {@code TLcdColorMap} instance at the specified position (index).
   * The colors above are moved down.
   * This method fires a property change event of type {@code int} for the property colorCount.
   * @param aIndex the index of the color to remove
   */
  public void removeColor(int aIndex) {
    int old_color_count = getColorCount();
    colors.removeElementAt(aIndex);
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange("colorCount", new Integer(old_color_count), new Integer(getColorCount()));
    }
  }

  /**
   * Removes all levels and color levels from this {@code TLcdColorMap}.
   * This method fires a property change event with all parameters set to null.
   */
  public void removeAll() {
    levels.removeAllElements();
    colors.removeAllElements();
    if (fPropertyChangeSupport != null) {
      // A null property name tells listeners that any property may have changed.
      fPropertyChangeSupport.firePropertyChange(null, null, null);
    }
  }

  /**
   * Returns the number of colors saved in this {@code TLcdColorMap} instance.
   * The number of colors should be equal to the number of levels, or one more.
   * @return the number of colors saved in this {@code TLcdColorMap} instance
   */
  public int getColorCount() {
    return colors.size();
  }

  /**
   * Returns the color level stored in this {@code TLcdColorMap} instance with the specified index.
   * @param aIndex the index of the color that will be returned
   * @return the color at the specified index
   */
  public Color getColor(int aIndex) {
    return (Color) colors.elementAt(aIndex);
  }

  /**
   * Sets the stored color with the specified index in this {@code TLcdColorMap} instance to the specified color.
   * This method fires a property change event of type {@code Color} for the property color.
   * @param aIndex the index of the color that will be set
   * @param aColor the color that will be set
   */
  public void setColor(int aIndex, Color aColor) {
    Color old_value = getColor(aIndex);
    colors.setElementAt(aColor, aIndex);
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange("color", old_value, aColor);
    }
  }

  /**
   * Returns true if the number of levels is equal to the number of colors.
   * @return true if the number of levels is equal to the number of colors, false otherwise
   */
  public boolean isGradient() {
    return levels.size() == colors.size();
  }

  /**
   * Returns the color correlated to the given altitude.
   * @param aLevel the level (altitude, elevation) corresponding to a color
   * @return the color that corresponds to the given altitude
   */
  public Color retrieveColor(double aLevel) {
    // Validate the color map again if the trace is on.
    if (sLogger.isTraceEnabled()) {
      try {
        validate();
      } catch (Exception e) {
        sLogger.warn("retrieveColor: Color map in inconsistent state.  Problem: " + e.getMessage());
      }
    }

    // Search the level closest to the given level.
    int level_count = getLevelCount();
    // Binary search relies on the levels being ascending. With equal levels it may land on any of
    // them, and the loop below walks past the whole run.
    int level_index = Collections.binarySearch(levels, Double.valueOf(aLevel));
    if (level_index < 0) {
      // Convert to insertion point.
      level_index = -level_index - 1;
    } else {
      // On an exact match the index moves past every level less than or equal to aLevel. A value
      // equal to a level therefore falls in the band or segment above that level.
      while (level_index < level_count && aLevel >= getLevel(level_index)) {
        level_index++;
      }
    }

    // Interpolate the colors (if necessary).
    if (!isGradient()) {
      // Band mode: index i picks the color between levels i-1 and i. With L levels and L+1 colors
      // the index is at most L, so it is always in range.
      return applyMasterOpacity(getColor(level_index));
    }
    // Gradient mode clamps: below the first level it uses the first color, and at or above the
    // last level it uses the last color.
    if (level_index == 0) {
      return applyMasterOpacity(getColor(level_index));
    }
    if (level_index == level_count) {
      return applyMasterOpacity(getColor(level_index - 1));
    }
    // Linear fraction within the segment. Example: levels 0 and 100 at aLevel 25 give f = 0.25, so
    // the result is 75% of the previous color and 25% of the next. The + 0.5 rounds each channel.
    double f = (aLevel - getLevel(level_index - 1)) / (getLevel(level_index) - getLevel(level_index - 1));

    Color previous_color = getColor(level_index - 1);
    Color next_color = getColor(level_index);

    // The master opacity is folded into alpha here, so applyMasterOpacity is not used on this
    // path.
    return new Color((int) ((1.0 - f) * previous_color.getRed() + f * next_color.getRed() + 0.5),
                     (int) ((1.0 - f) * previous_color.getGreen() + f * next_color.getGreen() + 0.5),
                     (int) ((1.0 - f) * previous_color.getBlue() + f * next_color.getBlue() + 0.5),
                     (int) (((1.0 - f) * previous_color.getAlpha() + f * next_color.getAlpha()) * ((float) masterOpacity / 255) + 0.5));
  }

  private Color applyMasterOpacity(Color aColor) {
    if (masterOpacity == 255) {
      return aColor;
    }
    // Alpha is scaled and truncated. Example: alpha 255 with opacity 128 gives 128.
    return new Color(aColor.getRed(), aColor.getGreen(), aColor.getBlue(), (int) ((float) aColor.getAlpha() * ((float) masterOpacity / 255)));
  }

  @Override
  public Object clone() {
    try {
      // The vectors are copied, but the Double and Color elements are shared; both are immutable.
      // levelInterval is shared as well.
      TLcdColorMap clone = (TLcdColorMap) super.clone();
      clone.colors = (Vector) colors.clone();
      clone.levels = (Vector) levels.clone();
      // The clone starts with no listeners, so events on it do not reach the original's listeners.
      clone.fPropertyChangeSupport = null;
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLcdColorMap that = (TLcdColorMap) o;

    if (masterOpacity != that.masterOpacity) return false;
    // Vector equality is by element, so the order of levels and colors matters.
    if (colors != null ? !colors.equals(that.colors) : that.colors != null) return false;
    if (levelInterval != null ? !levelInterval.equals(that.levelInterval) : that.levelInterval != null)
      return false;
    if (levels != null ? !levels.equals(that.levels) : that.levels != null) return false;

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
}
