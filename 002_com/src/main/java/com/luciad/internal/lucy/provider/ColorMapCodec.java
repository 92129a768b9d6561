package com.luciad.internal.lucy.provider;

import com.luciad.util.TLcdInterval;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.EncoderResultFilter;
import com.luciad.util.LevelInclusion;
import com.luciad.util.RasterLevels;
import com.luciad.util.ILcdInterval;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.util.List;

import static com.luciad.internal.lucy.layer.PropertyNames.COLOR_COUNT;
import static com.luciad.internal.lucy.layer.PropertyNames.COLOR_PREFIX;
import static com.luciad.internal.lucy.layer.PropertyNames.LEVEL_COUNT;
import static com.luciad.internal.lucy.layer.PropertyNames.LEVEL_INCLUSION;
import static com.luciad.internal.lucy.layer.PropertyNames.LEVEL_INTERVAL_PREFIX;
import static com.luciad.internal.lucy.layer.PropertyNames.LEVEL_PREFIX;
import static com.luciad.internal.lucy.layer.PropertyNames.MASTER_OPACITY;
import static com.luciad.internal.lucy.layer.PropertyNames.MAX;
import static com.luciad.internal.lucy.layer.PropertyNames.MIN;

/**
 * Util methods for working with a <code>ColorMap</code>.
 */
public class ColorMapCodec {
  private static final Logger LOGGER = LoggerFactory.getLogger(ColorMapCodec.class.getName());

  private ColorMapCodec() {
  }

  /**
   * Only EncoderResultFilter color models carry a color map; any other model, a null model or a
   * null map writes nothing.
   */
  public static void writeColorModel(ColorModel colorModel, String prefix, ALcyProperties properties) {
    if (colorModel instanceof EncoderResultFilter) {
      EncoderResultFilter encoderResultFilter = (EncoderResultFilter) colorModel;
      RasterLevels colorMap = encoderResultFilter.getColorMap();
      if (colorMap != null) {
        writeColorMap(colorMap, prefix, properties);     
      }
    }        
  }
  
  /**
   * Writes a color map to a <code>ALcyProperties</code> set
   * @param colorMap Color map to write to the ALcyProperties set.
   * @param prefix Optional prefix to prepend to the AbstractProperty keys.
   * @param properties The properties set in which to store the color map.
   */
  public static void writeColorMap(RasterLevels colorMap, String prefix, ALcyProperties properties) {
    // Values go into a separate PropertyMap and reach properties in one copy at the end, so
    // nothing is written if reading colorMap throws partway.
    PropertyMap map = new PropertyMap();

    // Write the range of the color mapping
    map.setDouble(prefix + LEVEL_INTERVAL_PREFIX + MIN, colorMap.getRange().getMin());
    map.setDouble(prefix + LEVEL_INTERVAL_PREFIX + MAX, colorMap.getRange().getMax());

    // Write all levels
    int levelCount = colorMap.getLevelCount();
    map.putInt(prefix + LEVEL_COUNT, levelCount);    
    for (int i = 0; i < levelCount; i++) {
      // Keys are numbered from 0; with prefix "cm." the levels are written as "cm.level.0",
      // "cm.level.1", and so on.
      String key = prefix + LEVEL_PREFIX + i;
      map.setDouble(key, colorMap.getLevel(i));
    }

    // Write all colors
    int colorCount = colorMap.getColorCount();
    map.putInt(prefix + COLOR_COUNT, colorCount);
    for (int i = 0; i < colorCount; i++) {
      String key = prefix + COLOR_PREFIX + i;
      map.setColor(key, colorMap.getColor(i));
    }

    // Write some extra fields
    map.setString(prefix + LEVEL_INCLUSION, colorMap.getLevelInclusion().name());
    map.setInt(prefix + MASTER_OPACITY, colorMap.getMasterOpacity());

    properties.putAll(map);
  }

  /**
   * Reads a color map from a <code>ALcyProperties</code>.
   * @param colorMap Color map in which to store the color mapping in the ALcyProperties set.
   * @param prefix Optional prefix to prepend to the AbstractProperty keys when reading the color mapping.
   * @param properties The properties set from which to read the color map.
   * @return <code>true</code> if a color map was found in the <code>ALcyProperties</code> set. <code>false</code> if not.
   * @throws IllegalArgumentException
   * @throws NullPointerException
   */
  public static boolean readColorMap(RasterLevels colorMap, String prefix, ALcyProperties properties) throws IllegalArgumentException, NullPointerException {
    // Returned when a count key is absent; if either count is missing the method reports that no
    // color map is stored and leaves colorMap untouched.
    final int nullInt = -15466;
    int levelCount = properties.getInt(prefix + LEVEL_COUNT, nullInt);
    int colorCount = properties.getInt(prefix + COLOR_COUNT, nullInt);
    if (levelCount == nullInt || colorCount == nullInt) {
      return false;
    }

    double[] levels = new double[levelCount];
    for (int i = 0; i < levels.length; i++) {
      String key = prefix + LEVEL_PREFIX + i;
      // A missing level reads as NaN and is rejected; the message shows the raw stored string for
      // that key.
      levels[i] = properties.getDouble(key, Double.NaN);
      if (Double.isNaN(levels[i])) {
        throw new IllegalArgumentException("Value[" + properties.getString(key, null) + "] of property[" + key + "] not correct.");
      }
    }

    Color[] colors = new Color[colorCount];
    for (int i = 0; i < colors.length; i++) {
      String key = prefix + COLOR_PREFIX + i;
      // Missing colors are kept as null entries rather than rejected.
      colors[i] = properties.getColor(key, null);
    }

    if (levelCount <= 0) {
      throw new IllegalArgumentException("There should be at least one level.");
    }

    // Without stored bounds the range runs from the first to the last level, e.g. levels {0, 10,
    // 50} give 0..50.
    double min = properties.getDouble(prefix + LEVEL_INTERVAL_PREFIX + MIN, levels[0]);
    double max = properties.getDouble(prefix + LEVEL_INTERVAL_PREFIX + MAX, levels[levels.length - 1]);
    ILcdInterval range = new TLcdInterval(min, max);
    // Without a stored value the map keeps its current inclusion; an unknown name makes valueOf
    // throw IllegalArgumentException.
    LevelInclusion levelInclusion = LevelInclusion.valueOf(properties.getString(prefix + LEVEL_INCLUSION, colorMap.getLevelInclusion().name()));
    colorMap.setLevelInclusion(levelInclusion);
    int masterOpacity = properties.getInt(prefix + MASTER_OPACITY, 255);

    colorMap.setRange(range);
    // When both counts already match, values are overwritten in place; otherwise the map is
    // cleared and rebuilt by inserting at increasing indices.
    boolean set = colorMap.getColorCount() == colors.length && colorMap.getLevelCount() == levels.length;
    if (!set) {
      colorMap.removeAll();
    }
    for (int i = 0; i < colors.length; i++) {
      Color color = colors[i];
      if (set) {
        colorMap.setColor(i, color);  
      } else {
        colorMap.insertColor(i, color);
      }      
    }
    for (int i = 0; i < levels.length; i++) {
      double level = levels[i];
      if (set) {
        colorMap.setLevel(i, level);
      } else {
        colorMap.insertLevel(i, level);
      }          
    }
    colorMap.setMasterOpacity(masterOpacity);

    return true;
  }

  /**
   * Collects all keys that can be used when storing a raster color mapping in an <code>ALcyProperties</code> set.
   * @param prefix Optional prefix to add to the properties keys.
   * @param userKeys List in which to store the added property keys.
   */
  public static void collectPropertyKeys(String prefix, List<String> userKeys) {
    userKeys.add(prefix + LEVEL_COUNT);
    userKeys.add(prefix + COLOR_COUNT);
    // Level and color entries are listed by prefix only, standing for every indexed key such as
    // "level.0", "level.1".
    userKeys.add(prefix + LEVEL_PREFIX);
    userKeys.add(prefix + COLOR_PREFIX);
    userKeys.add(prefix + LEVEL_INTERVAL_PREFIX + MIN);
    userKeys.add(prefix + LEVEL_INTERVAL_PREFIX + MAX);
    userKeys.add(prefix + MASTER_OPACITY);
    userKeys.add(prefix + LEVEL_INCLUSION);
  }

  /**
   * Copies by writing to an unprefixed PropertyMap and reading back; the result of readColorMap is
   * not checked because writeColorMap always writes both counts.
   */
  public static RasterLevels copyColorMap(RasterLevels original) {
    PropertyMap properties = new PropertyMap();
    writeColorMap(original, "", properties);
    RasterLevels copy = new RasterLevels();
    readColorMap(copy, "", properties);
    return copy;
  }

}
