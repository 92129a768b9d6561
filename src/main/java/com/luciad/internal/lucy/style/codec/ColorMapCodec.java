package com.luciad.internal.lucy.style.codec;

import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdInterval;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.util.List;

/**
 * <p>
 * Saves and restores a color map. See {@link #encodeColorMap}, {@link #decodeColorMap}, and {@link
 * #collectKeys} for more detail on the saving format.
 * </p>
 */
public class ColorMapCodec {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ColorMapCodec.class.getName());

  private ColorMapCodec() {
  }

  /**
   * Builds a color map for the given color model using the given prefix for all the SFCT.properties keys and stores it.
   *
   * @param aColorModel      The color model for which the saved color map is built.
   * @param aColorMapPrefix  The prefix that is used for all the SFCT.properties keys of the created color map.
   * @param aPropertiesSFCT  The properties in which the color map is stored.
   */
  public static void encodeColorModel( ColorModel aColorModel, String aColorMapPrefix, ALcyProperties aPropertiesSFCT ) {
    if ( aColorModel instanceof TLcdIndexColorModel ) {
      TLcdColorMap colorMap = ( (TLcdIndexColorModel) aColorModel ).getColorMap();
      if ( colorMap != null ) {
        encodeColorMap( colorMap, aColorMapPrefix, aPropertiesSFCT );
      }
    }
  }

  /**
   * <p>
   * Builds a SFCT.properties object from the given color map using the given prefix for all the keys and stores it.
   * The SFCT.properties object contains the following keys:
   * <ul>
   * <li><code>levelCount</code> - representing the number of levels in the color map</li>
   * <li><code>colorCount</code> - representing the number of colors in the color map</li>
   * <li><code>level</code> - representing the level values of the color map</li>
   * <li><code>color</code> - representing the color values of the color map</li>
   * <li><code>levelInterval</code> - representing the minimum and maximum values of the color map</li>
   * <li><code>masterOpacity</code> - representing the master opacity of the color map</li>
   * </ul>
   * All keys are prefixed by the given prefix. For keys containing multiple values, the corresponding value suffixes are
   * used, starting at zero. Keys that refer to a single value do not get a value suffix.
   * </p>
   *
   * <p>
   * For example, the color map key <code>color</code> is suffixed by value suffixes if the color map has
   * multiple colors: <code>color.0,</code> <code>color.1</code>, and so on.
   * When a color map with prefix '<code>map.</code>' is written to SFCT.properties, a number of configuration keys are created,for example,
   * <pre>map.levelCount=5
   * map.levelInterval.min=4.0
   * map.levelInterval.max=6.0
   * map.masterOpacity=255
   * map.level.0=4.0
   * map.level.1=4.5
   * map.level.2=5.0
   * map.level.3=5.5
   * map.level.4=6.0</pre>
   * </p>
   *
   * @param aColorMap     The color map to encode.
   * @param aPrefix       The prefix that should be used for all the SFCT.properties keys.
   * @param aPropertiesSFCT   The properties in which the color map is stored.
   */
  public static void encodeColorMap( TLcdColorMap aColorMap, String aPrefix, ALcyProperties aPropertiesSFCT ) {
    // Keys are written to a scratch properties object first and then copied with a single putAll,
    // so the target gets the whole set of color map keys at once.
    TLcyProperties tempProperties = new TLcyProperties();
    tempProperties.putDouble( aPrefix + "levelInterval." + "min", aColorMap.getLevelInterval().getMin() );
    tempProperties.putDouble( aPrefix + "levelInterval." + "max", aColorMap.getLevelInterval().getMax() );

    // Levels and colors are counted separately because a color map may hold a different number of
    // each. With levelCount=5 this writes level.0 through level.4.
    int level_count = aColorMap.getLevelCount();
    tempProperties.putInt( aPrefix + "levelCount", level_count );
    for ( int i = 0; i < level_count; i++ ) {
      tempProperties.putDouble( aPrefix + "level." + i, aColorMap.getLevel( i ) );
    }

    int color_count = aColorMap.getColorCount();
    tempProperties.putInt( aPrefix + "colorCount", color_count );
    for ( int i = 0; i < color_count; i++ ) {
      tempProperties.putColor( aPrefix + "color." + i, aColorMap.getColor( i ) );
    }

    // This is written even when it equals 255, the default that decodeColorMap assumes when the
    // key is missing.
    tempProperties.putInt( aPrefix + "masterOpacity", aColorMap.getMasterOpacity() );
    aPropertiesSFCT.putAll( tempProperties );
  }

  /**
   * <p>
   * Restores the color map from the SFCT.properties with the given prefix.
   * The SFCT.properties object contains the following keys:
   * <ul>
   * <li><code>levelCount</code> - representing the number of levels in the color map</li>
   * <li><code>colorCount</code> - representing the number of colors in the color map</li>
   * <li><code>level</code> - representing the level values of the color map</li>
   * <li><code>color</code> - representing the color values of the color map</li>
   * <li><code>levelInterval</code> - representing the minimum and maximum values of the color map</li>
   * <li><code>masterOpacity</code> - representing the master opacity of the color map</li>
   * </ul>
   * All keys are prefixed by the given prefix. For keys containing multiple values, the corresponding value suffixes are
   * used, starting at zero. Keys that refer to a single value do not get a value suffix.
   * </p>
   *
   * <p>
   * For example, the color map key <code>color</code> is suffixed by value suffixes if the color map has
   * multiple colors: <code>color.0,</code> <code>color.1</code>, and so on.
   * When a color map with prefix '<code>map.</code>' is restored from SFCT.properties, a number of configuration keys are used,
   * for example,
   * <pre>map.levelCount=5
   * map.levelInterval.min=4.0
   * map.levelInterval.max=6.0
   * map.masterOpacity=255
   * map.level.0=4.0
   * map.level.1=4.5
   * map.level.2=5.0
   * map.level.3=5.5
   * map.level.4=6.0</pre>
   * </p>
   *
   * @param aColorMapSFCT   The color map in which the restored colors are stored.
   * @param aPrefix           The prefix used for all the SFCT.properties keys.
   * @param aProperties       The properties to load the color map from.
   *
   * @return {@code true} if the color map was restored successfully, {@code false} otherwise
   */
  public static boolean decodeColorMap( TLcdColorMap aColorMapSFCT, String aPrefix, ALcyProperties aProperties )
      throws IllegalArgumentException, NullPointerException {
    // This is a sentinel value. A stored count that happens to equal it is treated the same as a
    // missing key, so decoding returns false.
    final int invalid_count = -15466;
    int level_count = aProperties.getInt( aPrefix + "levelCount", invalid_count );
    int color_count = aProperties.getInt( aPrefix + "colorCount", invalid_count );

    // Without the levelCount and colorCount, we can't proceed
    if ( level_count == invalid_count || color_count == invalid_count ) {
      return false;
    }

    // A negative stored count makes this line throw NegativeArraySizeException before the level
    // check below runs.
    double[] levels = new double[level_count];
    for ( int i = 0; i < levels.length; i++ ) {
      String property_key = aPrefix + "level." + i;
      // NaN is the default for a missing key, so an absent key and an unparseable level both end
      // in the exception below.
      levels[i] = aProperties.getDouble( property_key, Double.NaN );
      if ( Double.isNaN( levels[i] ) ) {
        throw new IllegalArgumentException( "Value[" + aProperties.getString( property_key, null ) + "] of property[" +
                                            property_key + "] not correct." );
      }
    }
    Color[] colors = new Color[color_count];
    for ( int i = 0; i < colors.length; i++ ) {
      // Missing colors are not checked and stay null in the array, so null may be handed to
      // insertColor or setColor.
      colors[i] = aProperties.getColor( aPrefix + "color." + i, null );
    }

    // Levels 0 and level_count - 1 supply the default interval bounds below. For example, stored
    // levels 4.0..6.0 with no levelInterval keys give the interval [4.0, 6.0].
    if ( level_count <= 0 ) {
      throw new IllegalArgumentException( "There should be at least one level." );
    }
    double min     = aProperties.getDouble( aPrefix + "levelInterval." + "min", levels[0] );
    double max     = aProperties.getDouble( aPrefix + "levelInterval." + "max", levels[level_count - 1] );
    TLcdInterval level_interval = new TLcdInterval( min, max );
    int masterOpacity = aProperties.getInt( aPrefix + "masterOpacity", 255 );

    // The target map is modified only after every value has been read, so a decoding exception
    // leaves it unchanged.
    aColorMapSFCT.setLevelInterval( level_interval );

    // When the counts already match, entries are overwritten in place. Otherwise the map is
    // cleared and rebuilt, because setColor and setLevel need entries that already exist at those
    // indices.
    boolean insert = aColorMapSFCT.getColorCount() != colors.length || aColorMapSFCT.getLevelCount() != levels.length;
    if ( insert ) {
      aColorMapSFCT.removeAll();
    }
    // All colors are inserted before any levels. Each insert at index i appends, since the map was
    // cleared just before.
    for ( int i = 0; i < colors.length; i++ ) {
      Color color = colors[i];
      if ( insert ) {
        aColorMapSFCT.insertColor( i, color );
      } else {
        aColorMapSFCT.setColor( i, color );
      }
    }
    for ( int i = 0; i < levels.length; i++ ) {
      double level = levels[i];
      if ( insert ) {
        aColorMapSFCT.insertLevel( i, level );
      } else {
        aColorMapSFCT.setLevel( i, level );
      }
    }
    aColorMapSFCT.setMasterOpacity( masterOpacity );
    return true;
  }

  /**
   * Returns the SFCT.properties keys that should be used for the encoding and decoding of a color map.
   * The SFCT.properties object contains the following keys:
   * <ul>
   * <li><code>levelCount</code> - representing the number of levels in the color map</li>
   * <li><code>colorCount</code> - representing the number of colors in the color map</li>
   * <li><code>level</code> - representing the level values of the color map</li>
   * <li><code>color</code> - representing the color values of the color map</li>
   * <li><code>levelInterval</code> - representing the minimum and maximum values of the color map</li>
   * <li><code>masterOpacity</code> - representing the master opacity of the color map</li>
   * </ul>
   * All keys are prefixed by the given prefix, for example,
   * <pre>map.levelCount, map.colorCount, map.level.,
   * map.color., map.levelInterval.min, map.levelInterval.max,
   * map.masterOpacity</pre>
   *
   * @param aColorMapPrefix  The prefix that is used for all the SFCT.properties keys of the created color map.
   * @param aKeysSFCT        The list to which the SFCT.properties keys are added.
   */
  public static void collectKeys( String aColorMapPrefix, List<String> aKeysSFCT ) {
    aKeysSFCT.add( aColorMapPrefix + "levelCount" );
    aKeysSFCT.add( aColorMapPrefix + "colorCount" );
    // level. and color. are prefixes of the numbered keys, for example map.level.0. They are not
    // complete keys.
    aKeysSFCT.add( aColorMapPrefix + "level." );
    aKeysSFCT.add( aColorMapPrefix + "color." );
    aKeysSFCT.add( aColorMapPrefix + "levelInterval." + "min" );
    aKeysSFCT.add( aColorMapPrefix + "levelInterval." + "max" );
    aKeysSFCT.add( aColorMapPrefix + "masterOpacity" );
  }
}
