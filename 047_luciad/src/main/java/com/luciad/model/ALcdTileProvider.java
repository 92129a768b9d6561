package com.luciad.model;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Properties;

/**
 * Base class for tile providers. Loaded tiles are cached with soft references; subclasses only
 * need to provide the source name of each tile.
 *
 * @deprecated
 */
@Deprecated
public abstract class ALcdTileProvider implements TileProvider {

  /**
   * Static so every instance shares one logger; setTraceOn replaces it for all tile providers, not
   * just this one.
   */
  private static Logger sLogger = LoggerFactory.getLogger(ALcdTileProvider.class.getName());

  /**
   * Both stay 0 until loadProperties runs, so a tile grid must be configured before the first
   * getTile call.
   */
  private int tileRows = 0;
  private int tileColumns = 0;

  private String sourceName;

  private TileLoader tileLoader;

  /**
   * Soft references let the garbage collector drop loaded tiles under memory pressure; a cleared
   * slot is simply loaded again.
   */
  private SoftReference[][] tileCache;

  // keys used in the loadProperties(String, Properties) method
  public static final String NO_OF_TILE_ROWS_KEY = "noOfTileRows";
  public static final String NO_OF_TILE_COLUMNS_KEY = "noOfTileColumns";

  /**
   * Indicates whether this object currently logs trace logging; i.e., finely-grained logging that
   * traces the logic flow.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Set the logging to trace logging on or off. This is usually only necessary while debugging an
   * application.
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Sets the source name for this tile provider.
   *
   * @param aSourceName the source name.
   */
  @Override
  public void setSourceName(String aSourceName) {
    sourceName = aSourceName;
  }

  /**
   * Returns the source name.
   *
   * @return the source name.
   */
  public String getSourceName() {
    return sourceName;
  }

  @Override
  public void setTileLoader(TileLoader aTileLoader) {
    tileLoader = aTileLoader;
  }

  @Override
  public int getRowCount() {
    return tileRows;
  }

  @Override
  public int getColumnCount() {
    return tileColumns;
  }

  @Override
  public Tile getTile(int aRow, int aColumn) {
    Tile tile = null;

    // The cache is sized from the row and column counts at the first call, so loading new
    // properties afterwards does not resize it. An index outside that size throws
    // ArrayIndexOutOfBoundsException.
    if (tileCache == null) {
      tileCache = new SoftReference[tileRows][tileColumns];
    }

    if (tileCache[aRow][aColumn] != null) {
      if (tileCache[aRow][aColumn].get() != null) {
        return (Tile) tileCache[aRow][aColumn].get();
      }
    }

    // A null source name means there is no tile at this position, and null is returned without
    // calling the loader.
    String tileName = getTileSourceName(aRow, aColumn);
    if (tileName != null) {
      try {
        tile = tileLoader.loadTile(tileName);

        // A tile that fails to load is not cached, so the next call for the same cell tries again.
        tileCache[aRow][aColumn] = new SoftReference(tile);
      } catch (IOException e) {
        // The load failure is only reported when trace logging is on; otherwise it is silent and
        // the caller only sees null.
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("Could not load [" + tileName + "]: " + e.getMessage());
        }
        tile = null;
      }
    }
    return tile;
  }

  /**
   * Loads the number of tile rows and columns from the given properties. The keys are the given
   * prefix, followed by the simple class name, a dot and {@link #NO_OF_TILE_ROWS_KEY} or
   * {@link #NO_OF_TILE_COLUMNS_KEY}.
   *
   * @throws IllegalArgumentException if one of the values is missing or empty.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProps) {
    String classname = this.getClass().getName();
    // The key uses the simple class name. For example, prefix "map." on a subclass named
    // a.b.MyProvider gives "map.MyProvider.noOfTileRows".
    String subConfigPrefix = aPrefix + classname.substring(classname.lastIndexOf(".") + 1) + ".";
    String key = subConfigPrefix + NO_OF_TILE_ROWS_KEY;
    String value = (String) aProps.getProperty(key);

    if (value == null || value.length() == 0) {
      throw new IllegalArgumentException("Missing value for property [" + key + "].");
    }
    // A non-numeric value throws NumberFormatException; only a missing or empty value gets the
    // IllegalArgumentException.
    tileRows = parseInteger(value);

    key = subConfigPrefix + NO_OF_TILE_COLUMNS_KEY;
    value = (String) aProps.getProperty(key);

    if (value == null || value.length() == 0) {
      throw new IllegalArgumentException("Missing value for property [" + key + "].");
    }
    tileColumns = parseInteger(value);
  }

  protected abstract String getTileSourceName(int aRow, int aColumn);

  private static int parseInteger(String aString) {
    int ret = Integer.parseInt(aString);
    return ret;
  }
}
