package com.luciad.view.graphics;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdInterval;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Typed access to a Properties table, loaded from a config file whose includeConfig key lists
 * further files to load. Arrays are stored either as one separated list under the key or as the
 * indexed keys key.nr, key.0, key.1 and so on.
 */
class PropertySet {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PropertySet.class.getName());

  /**
   * global trace
   */
  public static boolean TRACEON = false;

  /**
   * The default key separator.
   */
  public static final String keySeparator = ".";
  /**
   * the key for the red component of a red-green-blue triplet.
   */
  public static final String redKey = "r";
  /**
   * the key for the green component of a red-green-blue triplet.
   */
  public static final String greenKey = "g";
  /**
   * the key for the blue component of a red-green-blue triplet.
   */
  public static final String blueKey = "b";
  /**
   * the key for the alpha component of a color.
   */
  public static final String alphaKey = "a";
  /**
   * the key for the minimum value in a range.
   */
  public static final String minKey = "min";
  /**
   * the key for the maximum value in a range.
   */
  public static final String maxKey = "max";
  /**
   * the key for the number.
   */
  public static final String countKey = "nr";
  /**
   * the key for the name.
   */
  public static final String nameKey = "name";
  /**
   * the key for the style.
   */
  public static final String styleKey = "style";
  /**
   * the key for the size.
   */
  public static final String sizeKey = "size";

  private static final String defaultListSeparator = ",";
  private static final String includeKey = "includeConfig";


  private Properties properties;
  private String configFile;
  private String separator = keySeparator;
  private String listSeparator = defaultListSeparator;
  private Hashtable loadedFiles = new Hashtable();
  private boolean absoluteIncludes = true;
  private String codeBase;

  /**
   * Creates a PropertySet based on a config file.
   *
   * @param configFile the config file to load.
   * @see #load()
   */
  public PropertySet(String configFile) {
    this(configFile, true);
  }


  /**
   * Creates a PropertySet based on a config file.
   *
   * @param configFile       the config file to load.
   * @param absoluteIncludes whether included files are resolved as given or relative to the including file.
   * @see #load()
   */
  public PropertySet(String configFile, boolean absoluteIncludes) {
    this.configFile = configFile;
    this.absoluteIncludes = absoluteIncludes;
    load();
  }

  public PropertySet(URL configURL) {
    this(configURL, true);
  }

  public PropertySet(URL configURL, boolean absolute) {
    // The full URL text, protocol and host included, is handed to the input stream factory.
    this.configFile = configURL.toExternalForm();
    this.absoluteIncludes = absolute;
    load();
  }

  /**
   * The given table is used directly, so setters write into the caller's Properties. No config
   * file is set, so a later load() replaces it with an empty table.
   */
  public PropertySet(Properties props) {
    if (props == null) {
      this.properties = new Properties();
    } else {
      this.properties = props;
    }
  }

  public void setSeparator(String sep) {
    separator = sep;
  }

  public String getSeparator() {
    return separator;
  }

  public void setCodeBase(String cb) {
    codeBase = withTrailingSlash(cb);
  }

  public String getCodeBase() {
    return codeBase;
  }

  public void setListSeparator(String sep) {
    listSeparator = sep;
  }

  public void resetListSeparator() {
    listSeparator = defaultListSeparator;
  }

  public String getListSeparator() {
    return listSeparator;
  }

  public void load() {
    if (absoluteIncludes) {
      loadAbsolute();
    } else {
      loadRelative();
    }
  }

  private void loadAbsolute() {
    // Replaces the whole table, so values added through setters since the last load are lost.
    properties = new Properties();
    if (configFile == null) {
      sLogger.trace("No Configfile set");
    } else {
      TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
      loadFileWithIncludes(configFile, inputStreamFactory);
    }
  }

  private void loadRelative() {
    properties = new Properties();
    if (configFile == null) {
      sLogger.trace("No Configfile set");
    } else {
      TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
      loadFileWithRelativeIncludes(configFile, inputStreamFactory);
    }
  }

  private void loadFileWithIncludes(String filename, TLcdInputStreamFactory inputStreamFactory) {
    try {
      if (TRACEON) {
        sLogger.trace("Loading " + filename);
      }

      // A failure ends this file and its includes and is only logged. Because the exception is
      // caught inside the recursive call, the caller's remaining includes still load.
      InputStream is = inputStreamFactory.createInputStream(filename);
      properties.load(is);
      is.close();
      String[] includes = getStringArray(includeKey, null);
      // The include list is removed right after it is read, so a nested file that sets
      // includeConfig gets its own list read instead of the parent's. Every file writes into the
      // same table, so an included file overrides the keys of the file that included it.
      properties.remove(includeKey);
      if (includes != null) {
        for (int i = 0; i < includes.length; i++) {
          if (TRACEON) {
            sLogger.trace("Includes: " + includes[i]);
          }
          // loadedFiles maps each include to the file that first asked for it. A repeat is warned
          // about and skipped, which also ends include cycles.
          Object obj = loadedFiles.get(includes[i]);
          if (obj == null) {
            loadedFiles.put(includes[i], filename);
            loadFileWithIncludes(includes[i], inputStreamFactory);
          } else {
            sLogger.warn("Configuration file " + includes[i] + " not loaded for " + filename + ". It was already loaded for " + obj);
          }
        }
      }
    } catch (FileNotFoundException e) {
      String msg = "Configfile " + filename + " not found.";
      sLogger.error(msg);
    } catch (IOException e) {
      String msg = "Configfile " + filename + " cannot be loaded.";
      sLogger.error(msg);
    } catch (SecurityException e) {
      String msg = "Configfile " + filename + " cannot be loaded.";
      sLogger.error(msg);
    }
  }

  private void loadFileWithRelativeIncludes(String filename, TLcdInputStreamFactory inputStreamFactory) {
    try {
      if (TRACEON) {
        sLogger.trace("Loading " + filename);
      }

      InputStream is = inputStreamFactory.createInputStream(filename);

      // The directory part keeps its trailing separator, and '/' is tried before '\'. For
      // "conf/main.cfg" including "colors.cfg", the next file read is "conf/colors.cfg".
      String path = "";
      int lastSlash = filename.lastIndexOf("/");
      if (lastSlash < 0) {
        lastSlash = filename.lastIndexOf("\\");
      }
      if (lastSlash > -1) {
        path = filename.substring(0, lastSlash + 1);
      }

      properties.load(is);
      is.close();

      String[] includes = getStringArray(includeKey, null);
      properties.remove(includeKey);
      if (includes != null) {
        for (int i = 0; i < includes.length; i++) {
          String include = includes[i];
          final File file = new File(includes[i]);
          // Absolute paths, by the running platform's File rules, are used as given. Others are
          // resolved against the including file, so nested relative includes build on each other's
          // folders.
          if (!file.isAbsolute()) {
            include = path + includes[i];
          }
          if (TRACEON) {
            sLogger.trace("Includes: " + include);
          }
          Object obj = loadedFiles.get(include);
          if (obj == null) {
            loadedFiles.put(include, filename);
            loadFileWithRelativeIncludes(include, inputStreamFactory);
          } else {
            sLogger.warn("Configuration file " + include + " not loaded for " + filename + ". It was already loaded for " + obj);
          }
        }
      }
    } catch (FileNotFoundException e) {
      String msg = "Configfile " + filename + " not found.";
      sLogger.error(msg);
    } catch (IOException e) {
      String msg = "Configfile " + filename + " cannot be loaded.";
      sLogger.error(msg);
    } catch (SecurityException e) {
      String msg = "Configfile " + filename + " cannot be loaded.";
      sLogger.error(msg);
    }

  }

  private static final String lineSeparator = System.getProperty("line.separator");

  /**
   * Returns a string representation of the specified array of strings.
   * The pair (key,value) may be used to store the array in a property file
   * and can be retrieved using <code>PropertySet.getStringArray(key, def)</code>.
   *
   * @param key the key of the array.
   * @param array the array.
   * @see #getStringArray(String, String[])
   */
  public static String formatStringArray(String key, String[] array) {
    StringBuilder sb = new StringBuilder(key);
    // Each entry goes on a continuation line ending in " ,\". Properties joins these lines and
    // drops their leading spaces, and the trailing comma yields no extra entry. The separator is
    // always ",", so the text reads back only while the list separator is ",".
    sb.append("= \\" + lineSeparator);
    for (int i = 0; i < array.length; i++) {
      sb.append("  " + array[i]);
      sb.append(" ,\\" + lineSeparator);
    }
    sb.append(lineSeparator);
    return sb.toString();
  }

  /**
   * Returns a string representation of the specified array of integers.
   * The pair (key,value) may be used to store the array in a property file
   * and can be retrieved using <code>PropertySet.getIntArray(key)</code>.
   *
   * @param key the key of the integer.
   * @param array the array;
   * @see #getIntArray(String)
   */
  public static String formatIntArray(String key, int[] array) {
    StringBuilder sb = new StringBuilder(key);
    sb.append("= \\" + lineSeparator);
    for (int i = 0; i < array.length; i++) {
      sb.append("  " + array[i]);
      sb.append(" ,\\" + lineSeparator);
    }
    sb.append(lineSeparator);
    return sb.toString();
  }

  /**
   * Returns a string representation of the specified string.
   * The pair (key,value) may be used to store the string in a property file
   * and can be retrieved using <code>PropertySet.getString(key, def)</code>.
   *
   * @param key the key of the string.
   * @param value the value of the string
   * @see #getString(String,String)
   */
  public static String formatString(String key, String value) {
    StringBuilder sb = new StringBuilder(key);
    sb.append("=");
    sb.append(value);
    sb.append(lineSeparator);
    return sb.toString();
  }

  /**
   * Returns a string representation of the specified integer.
   * The pair (key,value) may be used to store the integer in a property file
   * and can be retrieved using <code>PropertySet.getInt(key, def)</code>.
   *
   * @param key the key of the integer.
   * @param value the value of the integer.
   * @see #getInt(String,int)
   */
  public static String formatInt(String key, int value) {
    StringBuilder sb = new StringBuilder(key);
    sb.append("=");
    sb.append(value);
    sb.append(lineSeparator);
    return sb.toString();
  }

  /**
   * Returns a string representation of the specified double.
   * The pair (key,value) may be used to store the double in a property file
   * and can be retrieved using <code>PropertySet.getDouble(key, def)</code>.
   *
   * @param key the key of the double.
   * @param value the value of the double.
   * @see #getDouble(String,double)
   */
  public static String formatDouble(String key, double value) {
    StringBuilder sb = new StringBuilder(key);
    sb.append("=");
    sb.append(value);
    sb.append(lineSeparator);
    return sb.toString();
  }

  /**
   * Returns a string representation of the specified float.
   * The pair (key,value) may be used to store the float in a property file
   * and can be retrieved using <code>PropertySet.getFloat(key, def)</code>.
   *
   * @param key the key of the float.
   * @param value the value of the float.
   * @see #getFloat(String,float)
   */
  public static String formatFloat(String key, float value) {
    StringBuilder sb = new StringBuilder(key);
    sb.append("=");
    sb.append(value);
    sb.append(lineSeparator);
    return sb.toString();
  }

  /**
   * Returns a string representation of the specified boolean.
   * The pair (key,value) may be used to store the boolean in a property file
   * and can be retrieved using <code>PropertySet.getBoolean(key, def)</code>.
   *
   * @param key the key of the boolean.
   * @param value the value of the boolean.
   * @see #getBoolean(String,boolean)
   */
  public static String formatBoolean(String key, boolean value) {
    StringBuilder sb = new StringBuilder(key);
    sb.append("=");
    sb.append(value);
    sb.append(lineSeparator);
    return sb.toString();
  }

  /**
   * Returns a string representation of the specified color.
   * The pair (key,value) may be used to store the color in a property file
   * and can be retrieved using <code>PropertySet.getColor(key, def)</code>.
   *
   * @param key the key of the color.
   * @param value the value of the color.
   * @see #getColor(String,Color)
   */
  public static String formatColor(String key, Color value) {
    // Alpha 255 is left out, matching the three-value form that getColor reads as opaque.
    if (value.getAlpha() == 255) {
      return (key + "=(" + value.getRed() + "," + value.getGreen() + "," + value.getBlue() + ")" + lineSeparator);
    } else {
      return (key + "=(" + value.getRed() + "," + value.getGreen() + "," + value.getBlue() +
              "," + value.getAlpha() + ")" + lineSeparator);
    }
  }

  /**
   * Returns a string representation of the specified integer range.
   * The pairs (key.min,value) and (key.max,value) may be used to store the range in a property file.
   * A min of Integer.MAX_VALUE or a max of 0 is left out.
   * @param key the base key of this pair;
   * @param min the new min of the range.
   * @param max the new max of the range.
   * @see #getInt(String,int)
   * @see #setInt(String,int)
   */
  public static String formatIntRange(String key, int min, int max) {
    String smin = "", smax = "";
    // Integer.MAX_VALUE as min and 0 as max count as unset and produce no line, so both together
    // give an empty string.
    if (min != Integer.MAX_VALUE)
      smin = key + "." + minKey + "=" + min + lineSeparator;
    if (max != 0)
      smax = key + "." + maxKey + "=" + max + lineSeparator;
    return smin + smax;
  }

  /**
   * Returns a string representation of the specified font.
   * The pairs (key.name,value), (key.style,value) and (key.size,value) may be used to store the
   * font in a property file.
   *
   * @param key the base key of the font.
   * @param value the value of the font.
   * @see #getFont(String,Font)
   */
  public static String formatFont(String key, Font value) {
    return (key + "." + nameKey + "=" + value.getName() + lineSeparator +
            key + "." + styleKey + "=" + value.getStyle() + lineSeparator +
            key + "." + sizeKey + "=" + value.getSize() + lineSeparator);
  }


  /**
   * Returns the trimmed string value of the specified key, with a trailing slash appended.
   * Returns null if neither the key nor a default value is found.
   */
  public String getString(String key, String def) {
    // Every non-empty value, including the default, gets '/' appended, so "abc" comes back as
    // "abc/". Use getTrimmedStringOrDefault for values that are not paths.
    String tmp = properties.getProperty(key, def);
    if (tmp == null) return null;
    tmp = tmp.trim();
    tmp = withTrailingSlash(tmp);
    return tmp;
  }

  /**
   * Returns the configured String, prefixed with the code base.
   */
  public String getCodeBasedString(String key, String def) {
    // setCodeBase adds a trailing slash, so code base "base" and value "maps" join as "base/maps".
    if (codeBase == null) {
      throw new NullPointerException("Cannot ask for codebased name in Configuration whose codebase is null");
    }
    String coreString = getTrimmedStringOrDefault(key, def);
    if (coreString != null) {
      return codeBase + coreString;
    }
    return null;
  }

  /**
   * Returns the configured String array, each entry prefixed with the code base.
   */
  public String[] getCodeBasedStringArray(String key) {
    if (codeBase == null) {
      throw new NullPointerException("Cannot ask for codebased name in Configuration whose codebase is null");
    }
    String[] coreStrings = getDecoratedStringArray(key, codeBase, "", (String[]) null);
    return coreStrings;
  }

  /**
   * Same as {@link #getString(String, String)}.
   */
  public String getStringValue(String key, String def) {
    return getString(key, def);
  }

  /**
   * Transforms a String s to a String with a trailing slash (/)
   */
  public String withTrailingSlash(String original) {
    // null, empty and already slashed values are returned unchanged.
    if (original == null || original.length() == 0 || original.endsWith("/"))
      return original;
    else
      return original + "/";
  }

  public Properties getProperties() {
    return properties;
  }

  public boolean hasProperty(String key) {
    return properties.containsKey(key);
  }

  public String getTrimmedString(String key) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    String tmp = properties.getProperty(key, null);
    if (tmp != null)
      return tmp.trim();
    else
      return null;
  }


  public String getTrimmedStringOrDefault(String key, String defaultValue) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    String tmp = properties.getProperty(key, defaultValue);
    if (tmp != null)
      return tmp.trim();
    else
      return null;
  }


  public String getDecoratedString(String key,
                                   String defaultValue,
                                   String prefix,
                                   String postfix) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    // Unlike the other getters, this value is not trimmed before prefix and postfix are added.
    String str = properties.getProperty(key, defaultValue);
    if (str == null) return null;
    return (prefix + str + postfix);
  }

  /**
   * Returns the string array of the specified key, or the given default if the key is not found.
   */
  public String[] getStringArray(String key, String[] def) {
    return getDecoratedStringArray(key, "", "", def);
  }

  /**
   * Stores the string array for the specified key.
   */
  public void setStringArray(String key, String[] value) {
    if (value != null) {
      // Check if we need the extended list format or not
      StringBuilder sb = new StringBuilder();
      String listSeparator = getListSeparator();
      boolean extended = false;
      // A null entry, or one containing the list separator, cannot be kept in a plain list, so the
      // whole array switches to the indexed form. Example: ["a,b", "c"] with separator "," is
      // stored as key.nr=2, key.0=a,b, key.1=c.
      for (int i = 0; i < value.length && !extended; i++) {
        String v = value[i];
        if (v == null || v.indexOf(listSeparator) >= 0) {
          extended = true;
        } else {
          sb.append(v);
          if (i < value.length - 1) sb.append(listSeparator);
        }
      }
      if (!extended) {
        setString(key, sb.toString());
      } else {
        // Extended format:
        // a.b.nr
        // a.b.0
        // a.b.1
        setInt(key + getSeparator() + countKey, value.length);
        for (int i = 0; i < value.length; i++) {
          String v = value[i];
          // A null entry leaves its index unset, and reading the indexed form back then yields the
          // default for the whole array.
          if (v != null) {
            setString(key + getSeparator() + i, v);
          }
        }
      }
    }
  }

  /**
   * Returns the string array of the specified key, each entry decorated with prefix and postfix.
   * Returns the given default if the key is not found.
   */
  public String[] getDecoratedStringArray(String key,
                                          String prefix,
                                          String postfix,
                                          String[] def) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    String[] strs;
    String tmp;
    int p;

    // A key.nr count takes precedence over a plain list stored under the key itself. A missing or
    // unparseable count reads as -1 and falls back to the list.
    p = getInt(key + getSeparator() + countKey, -1);
    if (p < 0) {
      tmp = getTrimmedString(key);
      if (tmp == null) return def;
      // StringTokenizer skips empty tokens, so "a,,b" and "a,b," both give two entries, and an
      // empty value gives an empty array.
      StringTokenizer st = new StringTokenizer(tmp, getListSeparator());
      strs = new String[st.countTokens()];
      p = 0;
      while (st.hasMoreTokens())
        strs[p++] = prefix + st.nextToken().trim() + postfix;
    } else {
      strs = getIndexedStringArray(p, key, def);
    }
    return strs;
  }

  public String[] getIndexedStringArray(int count, String key, String[] def) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    return getDecoratedIndexedStringArray(count, key, "", "", def);
  }

  public String[] getDecoratedIndexedStringArray(int count,
                                                 String key,
                                                 String prefix,
                                                 String postfix,
                                                 String[] def) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    String[] indices = new String[count];
    String index;
    for (int i = 0; i < indices.length; i++) {
      index = key + getSeparator() + i;
      index = getTrimmedString(
              index);
      // One missing index makes the whole result the default, never a partial array.
      if (index == null) return def;
      indices[i] = prefix + index + postfix;
    }
    return indices;
  }


  public int[] getCharPositions(String propertyname, String startid, String endid) {
    if (TRACEON) sLogger.trace("Retrieving " + propertyname);

    String helpStr;
    helpStr = getTrimmedString(propertyname);
    if (helpStr == null) return null;
    // number of start and end matches seen so far
    int opencount = 0;
    int helpstart, helpend, helpnstart;
    helpstart = 0;
    Vector result = new Vector();

    helpnstart = helpStr.indexOf(startid, helpstart);
    helpend = helpStr.indexOf(endid, helpstart);
    // For each end match, records its ordinal among all start and end matches found so far. A
    // start wins a tie at the same index. For "(a(b))" with "(" and ")", the matches come as
    // start, start, end, end, so the result is [2, 3]. Starts after the last end are never
    // counted.
    while (helpend >= 0) {
      if ((helpnstart < 0) || (helpend < helpnstart)) {
        // matches endstring
        result.addElement(opencount);
        helpend = helpStr.indexOf(endid, helpend + 1);
      } else {
        // matches startstring
        helpnstart = helpStr.indexOf(startid, helpnstart + 1);
      }
      opencount++;
    }
    int[] resultArray = new int[result.size()];
    for (int i = 0; i < result.size(); i++) {
      resultArray[i] = ((Integer) result.elementAt(i)).intValue();
    }
    return resultArray;
  }


  // returns the integer array which is specified at the property with the passed key,
  // on error the passed default-Array.
  // The array is delimited with the list separator.

  public int[] getIntArrayOrDefault(String key, int[] def) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    int p;
    int[] ints;
    p = getInt(key + getSeparator() + countKey, -1);
    if (p < 0) {
      String tmp = getTrimmedString(key);
      if (tmp == null) return def;
      StringTokenizer st = new StringTokenizer(
              tmp,
              getListSeparator());

      ints = new int[st.countTokens()];
      p = 0;
      String tmpStr = null;
      while (st.hasMoreTokens()) {
        try {
          tmpStr = st.nextToken().trim();
          // One bad token discards the whole list and returns def.
          ints[p++] = Integer.parseInt(tmpStr);
        } catch (NumberFormatException e) {
          if (TRACEON)
            sLogger.trace("getIntList: Parsing integer[" + tmpStr + "] failed. Returning default value.");
          return def;
        }
      }
    } else {
      // In the indexed form, def[0] is the default for each missing or bad entry, or 0 when def is
      // null or empty.
      ints = getIndexedIntArrayOrDefault(p, key, (def == null || def.length == 0) ? 0 : def[0]);
    }
    return ints;
  }

  // returns the float array which is specified at the property with the passed key,
  // or null if the key is not found. Entries that cannot be parsed get the passed default value.
  // The array is delimited with the list separator.

  public float[] getFloatArrayOrDefault(String key, float def) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    int p;
    float[] floats;
    p = getInt(key + getSeparator() + countKey, -1);
    if (p < 0) {
      String tmp = getTrimmedString(key);
      if (tmp == null) return null;
      StringTokenizer st = new StringTokenizer(tmp,
              getListSeparator());
      floats = new float[st.countTokens()];
      p = 0;
      String tmpStr = null;
      while (st.hasMoreTokens()) {
        try {
          tmpStr = st.nextToken().trim();
          floats[p] = Float.parseFloat(tmpStr);
        } catch (NumberFormatException e) {
          // Only the bad entry is replaced by def; the rest keep their parsed values.
          floats[p] = def;
        }
        p++;
      }
    } else {
      floats = getIndexedFloatArrayOrDefault(p, key, def);
    }
    return floats;
  }

  // Returns the boolean array of the specified key, parsed as a range of the given size.
  // Returns null if the key is not found.

  public boolean[] getBooleanArrayOfSize(String key, int size) {
    String intRange = getTrimmedString(key);
    if (intRange == null) {
      return null;
    } else {
      return parseBooleanRange(intRange, size);
    }
  }

  /**
   * Parses a few integers or integer ranges separated by ';' (e.g. 4-8;9-11;12)
   * and sets the corresponding booleans to true.
   *
   * @param input String containing the integer list
   * @param n     amount of booleans
   */
  public static boolean[] parseBooleanRange(String input, int n) {

    StringTokenizer st = new StringTokenizer(input, ";");
    boolean[] result = new boolean[n];
    for (int i = 0; i < result.length; i++) {
      result[i] = false;
    }
    int i, dashpos;

    while (st.hasMoreTokens()) {
      String token = st.nextToken().trim();
      // A leading minus is taken as the range dash, so "-3" is reported as badly formatted. A
      // reversed range such as "8-4" sets nothing.
      dashpos = token.indexOf('-');
      if (dashpos == -1) {
        try {
          i = Integer.parseInt(token);
          // A non-numeric single index throws NumberFormatException from here, which is itself an
          // IllegalArgumentException.
          result[i] = true;
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new IllegalArgumentException("Range in " + input + " cannot be outside 0-" + (n - 1));
        }
      } else {
        try {
          for (i = Integer.parseInt(token.substring(0, dashpos).trim());
               i <= Integer.parseInt(token.substring(dashpos + 1).trim()); i++) {
            result[i] = true;
          }
        } catch (NumberFormatException e) {
          throw new IllegalArgumentException("Badly formatted range " + input);
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new IllegalArgumentException("Range in " + input + " cannot be outside 0-" + (n - 1));
        }
      }
    }
    return result;
  }

  /**
   * formatBooleanRange this array into a semicolon separated string of indices and index ranges.
   *
   * @param values the array.
   * @return the semicolon separated string.
   */
  public static String formatBooleanRange(boolean[] values) {
    String res = "";

    int k = 0;
    while (k < values.length) {
      if (!values[k]) {
        k++;
      } else {
        if (!res.equals("")) res += ";";
        int l = k + 1;
        while ((l < values.length) && (values[l])) l++;
        l--;
        // Runs of exactly two are written as "k;l" rather than "k-l". Example: [false, true, true,
        // false, true, true, true] becomes "1;2;4-6", which parseBooleanRange reads back to the
        // same array.
        if (k == l) res += k;
        if (l - k == 1) res += k + ";" + l;
        if (l - k > 1) res += k + "-" + l;
        k = l + 1;
      }
    }
    if (TRACEON) sLogger.trace("intRangeToString:" + res);
    return res;
  }

  // returns the integer array which is specified at the property with the passed key
  // on error null is returned.
  // The array is delimited with the list separator.

  public int[] getIntArray(String key) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    return getIntArrayOrDefault(key, null);
  }

  public int[] getIndexedIntArray(int count, String key) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    return getIndexedIntArrayOrDefault(count, key, -1);
  }

  /**
   * Sets  the  integer array for the specified key. Note that setIntArray and getIntArray() are based on the
   * assumption that the stored values do not contain the list separator.
   *
   * @param key   the key to use when storing the array.
   * @param array the value to store.
   */
  public void setIntArray(String key, int[] array) {
    if (array != null) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < array.length; i++) {
        sb.append(Integer.toString(array[i]));
        // This always joins with ",", while getIntArray splits on the current list separator, so
        // the two only agree while the separator is ",".
        if (i < array.length - 1) sb.append(",");
      }
      setString(key, sb.toString());
    }
  }

  public int[] getIndexedIntArrayOrDefault(int count, String key, int def) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    int[] ints = new int[count];
    String index;
    for (int i = 0; i < ints.length; i++) {
      index = key + getSeparator() + i;
      ints[i] = getInt(index, def);
    }
    return ints;
  }

  // returns the float array which is specified at the property with the passed key,
  // unparsable entries become -1.
  // The array is delimited with the list separator.

  public float[] getFloatArray(String key) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    return getFloatArrayOrDefault(key, -1);
  }

  public float[] getIndexedFloatArray(int count, String key) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    return getIndexedFloatArrayOrDefault(count, key, -1);
  }

  public float[] getIndexedFloatArrayOrDefault(int count, String key, float def) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    float[] floats = new float[count];
    String index;
    for (int i = 0; i < floats.length; i++) {
      index = key + getSeparator() + i;
      floats[i] = getFloat(index, def);
    }
    return floats;
  }

  // Returns the boolean array of the specified key.
  // The default value returned is an empty array.

  public boolean[] getBooleanArray(String key) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    return getBooleanArrayOrDefault(key, false);
  }

  public boolean[] getIndexedBooleanArray(int count, String key) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    return getIndexedBooleanArrayOrDefault(count, key, false);
  }

  public boolean[] getBooleanArrayOrDefault(String key, boolean def) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    // Without key.nr the count is 0 and the result is an empty array. A plain list under key is
    // not read here.
    int p = getInt(key + getSeparator() + countKey, 0);
    return getIndexedBooleanArrayOrDefault(p, key, def);
  }

  public boolean[] getIndexedBooleanArrayOrDefault(int count, String key, boolean def) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    boolean[] bools = new boolean[count];
    String index;
    for (int i = 0; i < bools.length; i++) {
      index = key + getSeparator() + i;
      bools[i] = getBoolean(index, def);
    }
    return bools;
  }


  public boolean getBoolean(String key, boolean def) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    String tmp = def ? "true" : "false";
    // Only "true", in any case, yields true. A stored "yes" or "1" gives false even when def is
    // true.
    tmp = properties.getProperty(key, tmp).trim();
    return Boolean.parseBoolean(tmp);
  }

  /**
   * Sets  the boolean for the specified key.
   *
   * @param key   the key to use when storing the value.
   * @param value the value to store.
   */
  public void setBoolean(String key, boolean value) {
    properties.put(key, value ? "true" : "false");
  }

  /**
   * Sets  the string for the specified key.
   *
   * @param key   the key to use when storing the string.
   * @param value the value to store.
   */
  public void setString(String key, String value) {
    // A null value is ignored, so this cannot remove a key.
    if (value != null)
      properties.put(key, value);
  }

  /**
   * Retrieves the specified color.
   * It can be retrieved from a single key, or from a base key and subkeys for red, green,
   * blue and alpha.
   * @param base the base key of the color.
   * @param defaultValue the default value.
   */
  public Color getColor(String base, Color defaultValue) {
    String colstr;
    Color c = defaultValue;
    boolean programmingError = false;

    colstr = getTrimmedString(base);
    if (colstr != null) {
      // this color has the form (100,99,12)
      try {
        // Text before "(" is ignored. Three values give an opaque color and four set alpha. A
        // component outside 0..255 makes Color throw IllegalArgumentException, which only the
        // subkey branch catches.
        int start = colstr.indexOf("(");
        programmingError = (start < 0);
        if (!programmingError) {
          int blue, green, red;
          int alpha = -1;
          int end = colstr.indexOf(",", start + 1);
          programmingError = end < 0;
          if (!programmingError) {
            red = Integer.parseInt(colstr.substring(start + 1, end).trim());
            start = end;
            end = colstr.indexOf(",", start + 1);
            programmingError = end < 0;
            if (!programmingError) {
              green = Integer.parseInt(colstr.substring(start + 1, end).trim());
              start = end;
              end = colstr.indexOf(",", start + 1);
              if (end < 0) {
                end = colstr.indexOf(")", start + 1);
                programmingError = end < 0;
                if (!programmingError) {
                  blue = Integer.parseInt(colstr.substring(start + 1, end).trim());
                  c = new Color(red, green, blue);
                }
              } else {
                blue = Integer.parseInt(colstr.substring(start + 1, end).trim());
                start = end;
                end = colstr.indexOf(")", start + 1);
                programmingError = end < 0;
                if (!programmingError) {
                  alpha = Integer.parseInt(colstr.substring(start + 1, end).trim());
                  c = new Color(red, green, blue, alpha);
                }
              }
            }
          }
        }
      } catch (NumberFormatException e) {
        programmingError = true;
      }
    } else { // if the form "(100, 99, 99)" is not found, try to
      //      get 4 keys of the form "base.r", "base.g", "base.b", "base.a"
      try {
        int red, green, blue, alpha;
        // Missing subkeys keep the matching component of defaultValue, so with no subkeys at all
        // the result equals the default. A null defaultValue fails here, is logged as a
        // specification error, and null is returned.
        red = getInt(base + getSeparator() + redKey, c.getRed());
        green = getInt(base + getSeparator() + greenKey, c.getGreen());
        blue = getInt(base + getSeparator() + blueKey, c.getBlue());
        alpha = getInt(base + getSeparator() + alphaKey, c.getAlpha());
        c = new Color(red, green, blue, alpha);
      } catch (Exception e) {
        programmingError = true;
      }
    }
    // After an error the last color assigned is returned, which is defaultValue when the string
    // form is malformed.
    if (programmingError)
      sLogger.error("Error in specification of color " + base);
    return c;
  }

  public void setColor(String base, Color value) {
    if (value != null) {
      // Same form as formatColor, so getColor reads it back.
      if (value.getAlpha() != 255) {
        properties.put(base, "(" + value.getRed() + "," + value.getGreen() + "," + value.getBlue() + "," + value.getAlpha() + ")");
      } else {
        properties.put(base, "(" + value.getRed() + "," + value.getGreen() + "," + value.getBlue() + ")");
      }
    }
  }

  /**
   * Retrieves the specified rectangle, given as "x,y,width,height", into result.
   * @return 0 when the rectangle or the default value was applied, 1 when neither was available.
   */
  public int getRectangle(String base, ILcdBounds defaultValue, ILcd2DEditableBounds result) {
    if (TRACEON) sLogger.trace("Retrieving " + base);
    String st = null;
    try {
      // Four comma-separated numbers are needed and extra tokens are ignored. Double.parseDouble
      // accepts the spaces around each token.
      if ((st = getTrimmedStringOrDefault(base, (String) null)) != null) {
        StringTokenizer stTok = new StringTokenizer(st, ",");
        double x, y, w, h;
        if (stTok.hasMoreTokens()) {
          x = Double.parseDouble(stTok.nextToken());
          if (stTok.hasMoreTokens()) {
            y = Double.parseDouble(stTok.nextToken());
            if (stTok.hasMoreTokens()) {
              w = Double.parseDouble(stTok.nextToken());
              if (stTok.hasMoreTokens()) {
                h = Double.parseDouble(stTok.nextToken());
                // result changes only after all four values parse. On failure it gets the default,
                // or stays as it was.
                result.move2D(x, y);
                result.setWidth(w);
                result.setHeight(h);
                return 0;
              }
            }
          }
        }
      }
    } catch (Exception e) {
      if (TRACEON)
        sLogger.error(e.getMessage(), e);
    }
    // 0 means result was written; 1 means result is untouched.
    if (defaultValue != null) {
      result.move2D(defaultValue.getLocation());
      result.setHeight(defaultValue.getHeight());
      result.setWidth(defaultValue.getWidth());
      return 0;
    } else
      return 1;
  }

  public int getInt(String key, int def) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    int res;
    // The default goes through the same string-and-parse path as a stored value. A value such as
    // "3.0" or "" does not parse and yields def.
    String deff = "" + def;
    String tmp = properties.getProperty(key, deff).trim();
    try {
      res = Integer.parseInt(tmp);
    } catch (NumberFormatException e) {
      if (TRACEON)
        sLogger.warn("Failed to parse property [" + key + "] with value[" + tmp + "] to integer");
      return def;
    }
    return res;
  }

  /**
   * Stores the integer for the specified key.
   *
   * @param key   the key to use when storing the value.
   * @param value the value to store.
   */
  public void setInt(String key, int value) {
    properties.put(key, Integer.toString(value));
  }

  public double getDouble(String key, double def) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    String deff = Double.toString(def);
    String tmp = properties.getProperty(key, deff).trim();
    try {
      // def doubles as the result, so an unparseable value returns the original default.
      def = Double.parseDouble(tmp);
    } catch (NumberFormatException e) {
      if (TRACEON)
        sLogger.warn("Failed to parse property [" + key + "] with value[" + tmp + "] to double");
    }
    return def;
  }

  /**
   * Stores the double for the specified key.
   *
   * @param key   the key to use when storing the value.
   * @param value the value to store.
   */
  public void setDouble(String key, double value) {
    properties.put(key, Double.toString(value));
  }

  public float getFloat(String key, float def) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    String deff = "" + def;
    String tmp = properties.getProperty(key, deff).trim();
    try {
      def = Float.parseFloat(tmp);
    } catch (NumberFormatException e) {
      if (TRACEON)
        sLogger.warn("Failed to parse property [" + key + "] with value[" + tmp + "] to float");
    }
    return def;
  }

  /**
   * Stores the min and max scale from the range in the pair (key.min, value) and (key.max, value).
   * The scales are converted to map scales and stored as fractions such as "1/20000".
   *
   * @param key   the key to use when storing the range.
   * @param range the range to store.
   * @param dpi the number of dots per inch used by this display.
   */
  public void setScaleRange(String key, ILcdInterval range, int dpi) {
    if (range != null) {
      setString(key + getSeparator() + minKey, formatScale(range.getMin(), dpi));
      setString(key + getSeparator() + maxKey, formatScale(range.getMax(), dpi));
    }
  }

  /**
   * Stores the scale array under the given key as a comma separated list.
   * The scales are converted to map scales and stored as fractions such as "1/20000".
   *
   * @param key    the key to use when storing the range.
   * @param scales the array of scales.
   * @param dpi the number of dots per inch used by this display.
   */
  public void setScaleArray(String key, double[] scales, int dpi) {
    if (scales != null) {
      // Create a string from all values separated by a comma
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < scales.length; i++) {
        sb.append(formatScale(scales[i], dpi));
        if (i < scales.length - 1) sb.append(',');
      }
      setString(key, sb.toString());
    }
  }

  private String formatScale(double scale, int dpi) {
    String scaleString;
    // Zero and the unbounded values get fixed forms that parseScale maps back: "0" reads as the
    // internal value 0 and "1/0" as infinity.
    if (scale == 0) {
      scaleString = "0";
    } else if (scale == Double.MAX_VALUE || scale == Double.POSITIVE_INFINITY) {
      scaleString = "1/0";
    } else {
      double rp_mp_ratio = internalScaleToMapScale(scale, dpi);

      // Map ratios above 1 are written as "r/1", smaller ones as "1/n". At 96 dpi the factor is
      // 100 * 96 / 2.54 ≈ 3779.53, so an internal scale of 0.188976 becomes map ratio 1/20000. The
      // denominator is written rounded when it is within 0.00001 of a whole number.
      if (rp_mp_ratio > 1) {
        scaleString = Double.toString(rp_mp_ratio) + "/1";
      } else {
        double mp_ratio = 1 / rp_mp_ratio;
        // if the difference between mp_ratio and its rounded value is smaller than 0.00001 we
        // write the rounded denominator instead
        if (Math.abs(mp_ratio - Math.round(mp_ratio)) < 0.00001)
          scaleString = "1/" + Long.toString(Math.round(mp_ratio));
        else
          scaleString = "1/" + Double.toString(mp_ratio);
      }
    }
    return scaleString;
  }

  /**
   * Retrieves the scale array stored under the given key.
   * Returns the given default if the key is not found or an entry cannot be parsed.
   *
   * @param key the key to use when retrieving the array.
   * @param def the default value.
   * @param dpi dots per inch used by this display.
   * @return the retrieved scales.
   */
  public double[] getScaleArray(String key, double[] def, int dpi) {
    // Splits on the current list separator, while setScaleArray always joins with ','. Any
    // unparseable entry makes the whole result def, and so does an empty list.
    String[] scaleStrings = getStringArray(key, null);
    if (scaleStrings != null && scaleStrings.length != 0) {
      double[] scales = new double[scaleStrings.length];
      try {
        for (int i = 0; i < scaleStrings.length; i++) {
          scales[i] = parseScale(scaleStrings[i], dpi);
        }
        return scales;
      } catch (IllegalArgumentException e) {
        sLogger.warn(e.getMessage());
        return def;
      }
    }
    return def;
  }

  /**
   * Retrieves a pair (key.min,value) and (key.max,value) and interprets the result as
   * a scale-range.
   *
   * Two different formats are allowed:
   * <UL>
   * <LI>fractions such as <code>1/500</code> are read as map scales and converted
   * using the given dpi.
   * <LI>other scales may be noted as a simple floating point number.</UL>
   *
   * See {@link #setScaleRange(String, ILcdInterval, int) setScaleRange} for storing a range.
   * @param key the key to use when retrieving the range.
   * @param dpi dots per inch used by this display.
   * @return the retrieved range.
   */
  public ILcdInterval getScaleRange(String key, int dpi) {
    // The defaults 0 and MAX_VALUE leave a side of the range open when key.min or key.max is
    // absent.
    return getScaleRangeOrDefault(key, 0.0, Double.MAX_VALUE, dpi);
  }

  /**
   * Retrieves a pair (key.min,value) and (key.max,value) and interprets the result as
   * a scale-range.
   *
   * Two different formats are allowed:
   * <UL>
   * <LI>fractions such as <code>1/500</code> are read as map scales and converted
   * using the given dpi.
   * <LI>other scales may be noted as a simple floating point number.</UL>
   *
   * See {@link #setScaleRange(String, ILcdInterval, int) setScaleRange} for storing a range.
   *
   * @param key the base key of the range.
   * @param min the default value for pair "key.min".
   * @param max the default value for pair "key.max".
   * @param dpi dots per inch used by this display.
   * @return the retrieved range.
   */
  public ILcdInterval getScaleRangeOrDefault(String key, double min, double max, int dpi) {
    if (TRACEON) sLogger.trace("Retrieving " + key);

    return new TLcdInterval(
            getScale(key + getSeparator() + minKey, min, dpi),   // lowerScaleBound
            getScale(key + getSeparator() + maxKey, max, dpi));   // upperScaleBound
  }

  private double getScale(String key, double def, int dpi) {
    String tmp = getTrimmedString(key);
    double result = def;
    if (TRACEON) sLogger.trace("Read scale: " + tmp);
    try {
      // An empty or bad value keeps def. Bad values are logged as warnings whether or not TRACEON
      // is set.
      if (tmp != null && tmp.length() != 0) {
        result = parseScale(tmp, dpi);
      }
    } catch (IllegalArgumentException e) {
      sLogger.warn(e.getMessage());
    }
    return result;
  }

  private double parseScale(String tmp, int dpi) throws IllegalArgumentException {
    int div;
    if (tmp == null || tmp.length() == 0)
      throw new IllegalArgumentException("Could not parse[" + tmp + "]");

    // A value with '/' is a map-scale fraction converted with dpi. Any other value is taken as an
    // internal scale as it is, with no dpi conversion and no sign check. A bad number there throws
    // NumberFormatException, which callers catch as an IllegalArgumentException.
    if ((div = tmp.indexOf('/')) >= 0) {
      // A fraction is read as a map scale

      double scale;

      try {
        String tmp1, tmp2;
        double num, denom;

        tmp1 = tmp.substring(0, div).trim();
        tmp2 = tmp.substring(div + 1).trim();

        num = Double.parseDouble(tmp1);
        denom = Double.parseDouble(tmp2);
        // A zero denominator stands for an unbounded scale. MAX_VALUE times the conversion factor
        // then overflows to positive infinity for any dpi of 1 or more, and formatScale writes
        // that back as "1/0".
        if (denom == 0)
          scale = Double.MAX_VALUE;
        else
          scale = num / denom;

      } catch (NumberFormatException e) {
        if (TRACEON)
          sLogger.warn("getMapScale: Can't parse[" + tmp + "], returning default value.");
        throw new IllegalArgumentException("Could not parse[" + tmp + "]");
      } catch (IndexOutOfBoundsException e) {
        if (TRACEON)
          sLogger.warn("getMapScale: Can't parse[" + tmp + "], returning default value.");
        throw new IllegalArgumentException("Could not parse[" + tmp + "]");
      }
      // Zero and negative fractions are rejected, so "0/5" is an error while a plain "0" is
      // accepted.
      if (scale <= 0)
        throw new IllegalArgumentException("Could not parse[" + tmp + "]");
      else {
        if (TRACEON)
          sLogger.trace("LuciadLightspeed scale: " + (mapScaleToInternal(scale, dpi)));
        return mapScaleToInternal(scale, dpi);
      }
    } else {
      // We interpret this as direct scale value
      return Double.parseDouble(tmp.trim());
    }

  }

  /**
   * Retrieves the font according with key+".name", key+".style" and key+".size".
   */
  public Font getFont(String key, Font defaultFont) {
    // Without key.name the default font is returned, even when style or size are set. defaultFont
    // must be non-null, since its style and size are read first.
    String name = getTrimmedString(key + "." + nameKey);
    int style = getInt(key + "." + styleKey, defaultFont.getStyle());
    int size = getInt(key + "." + sizeKey, defaultFont.getSize());
    return (name != null ? new Font(name, style, size) : defaultFont);
  }

  /**
   * Stores the given font as (key+".name", value), (key+".style", value) and (key+".size", value).
   */
  public void setFont(String key, Font value) {
    if (value != null) {
      setString(key + "." + nameKey, value.getName());
      setInt(key + "." + styleKey, value.getStyle());
      setInt(key + "." + sizeKey, value.getSize());
    }
  }

  // *********************** HELPER FUNCTIONS ****************************

  public static int[] parseIntList(String intList) {
    StringTokenizer st = new StringTokenizer(intList, defaultListSeparator);
    String tmp;
    int i = 0, count = 0;
    // The text length bounds the number of tokens, so this buffer always fits. Splitting is always
    // on ",", whatever the list separator, and a non-numeric entry throws NumberFormatException.
    int[] ints = new int[intList.length()];

    while (st.hasMoreTokens()) {
      tmp = st.nextToken().trim();
      ints[count++] = Integer.parseInt(tmp);
    }
    int[] result = new int[count];
    for (i = 0; i < count; i++) {
      result[i] = ints[i];
    }
    return result;
  }

  /**
   * Converts a map scale to a LuciadLightspeed scale.
   * factor = 100 * resolution / I2CM
   */
  private static double mapScaleToInternal(double mapscale, int dpi) {
    // The factor is 100 * dpi / I2CM, pixels per meter. Example: map scale 1/20000 at 96 dpi gives
    // 3779.53 / 20000 ≈ 0.18898. A dpi of 0 makes every result 0.
    double dpm = dpi / TLcdConstant.I2CM; //1 inch = 2.54cm
    //multiply mapscale by 100 and resolution to convert the ratio meter to pixel!
    double res = mapscale * (100 * dpm);
    if (TRACEON) sLogger.trace("MapScale2InternalScale " + mapscale + " -> " + res);
    return res;
  }

  /**
   * Converts a LuciadLightspeed scale to a map scale.
   * factor = 100 * resolution / I2CM
   */
  private static double internalScaleToMapScale(double scale, int dpi) {
    // Inverse of mapScaleToInternal with the same factor, so a round trip returns the input up to
    // rounding.
    double dpm = dpi / TLcdConstant.I2CM; //1 inch = 2.54cm
    //divide by 100 and resolution to convert the ratio pixel to meter
    double res = scale / (100 * dpm);
    if (TRACEON) sLogger.trace("InternalScale2MapScale " + scale + " -> " + res);
    return res;
  }

}
