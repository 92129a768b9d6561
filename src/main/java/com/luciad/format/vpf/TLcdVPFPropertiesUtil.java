package com.luciad.format.vpf;

import com.luciad.gui.TLcdColor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Helps serializing and deserializing VPF model descriptors from property files.
 */
public class TLcdVPFPropertiesUtil {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVPFPropertiesUtil.class.getName());

  /**
   * Creates a property file containing information about a VPF feature class.
   *
   * @param aFeatureClass the VPF feature class to encode
   * @param bounds the bounds of the data in which the property file targets
   *
   * @return the properties describing the given feature class
   */
  public static Properties createFeatureProperties(TLcdVPFFeatureClass aFeatureClass, ILcdBounds bounds) {
    // Writes the keys that loadFeatureClass, resolveFeatureClass and decodeBounds read back.
    Properties vpf_properties = new Properties();
    vpf_properties.setProperty("lcd.vpf.dbpath", aFeatureClass.getCoverage().getLibrary().getDatabase().getPathName());
    vpf_properties.setProperty("lcd.vpf.library", aFeatureClass.getCoverage().getLibrary().getName());
    vpf_properties.setProperty("lcd.vpf.coverage", aFeatureClass.getCoverage().getName());
    // The key is "lcd.vpf" plus the type suffix, e.g. "lcd.vpf.area". The value ends in ";", which
    // the loaders strip.
    vpf_properties.setProperty("lcd.vpf" + featureClassSuffix(aFeatureClass), aFeatureClass.getName() + ";");
    if (bounds != null) {
      vpf_properties.setProperty("lcd.vpf.lowerleftX", "" + bounds.getLocation().getX());
      vpf_properties.setProperty("lcd.vpf.lowerleftY", "" + bounds.getLocation().getY());
      vpf_properties.setProperty("lcd.vpf.width", "" + bounds.getWidth());
      vpf_properties.setProperty("lcd.vpf.height", "" + bounds.getHeight());
      // The reference key is written only for XY or lon-lat bounds; without it, decodeBounds reads
      // the bounds as geodetic.
      if (bounds instanceof TLcdXYBounds) {
        vpf_properties.setProperty("lcd.vpf.reference", "projection");
      } else if (bounds instanceof TLcdLonLatBounds) {
        vpf_properties.setProperty("lcd.vpf.reference", "geodetic");
      }
    }
    return vpf_properties;
  }

  /**
   * Retrieves the feature class described by the given properties.
   *
   * @param aLibrary    the VPF library containing the feature class.
   * @param aProperties the properties describing the feature class.
   *
   * @return the VPF feature class described by the given properties.
   *
   * @exception java.io.IOException if the properties contain inaccurate information
   *            about VPF coverage or feature class.
   */
  static TLcdVPFFeatureClass resolveFeatureClass(TLcdVPFLibrary aLibrary, Properties aProperties) throws IOException {
    // The library is supplied by the caller, so only the coverage and feature class keys are read
    // here.
    String coverage_name = aProperties.getProperty("lcd.vpf.coverage");
    String feature_class_name = "";

    // Key priority is area, point, line, text; only the first one present is used.
    if (aProperties.getProperty("lcd.vpf.area") != null) {
      feature_class_name = aProperties.getProperty("lcd.vpf.area");
    }
    else if (aProperties.getProperty("lcd.vpf.point") != null) {
      feature_class_name = aProperties.getProperty("lcd.vpf.point");
    }
    else if (aProperties.getProperty("lcd.vpf.line") != null) {
      feature_class_name = aProperties.getProperty("lcd.vpf.line");
    }
    else if (aProperties.getProperty("lcd.vpf.text") != null) {
      feature_class_name = aProperties.getProperty("lcd.vpf.text");
    }

    // get rid of the trailing ";"
    feature_class_name = feature_class_name.replace(';', ' ').trim();
    //one file name could be given. Strip off the extension part.
    if (feature_class_name.lastIndexOf(".") > 0) {
      // E.g. "roadl.lft;" becomes "roadl". Requiring index > 0 keeps a name that only starts with
      // a dot.
      feature_class_name = feature_class_name.substring(0, feature_class_name.lastIndexOf("."));
    }

    TLcdVPFCoverage coverage = aLibrary.getCoverage(coverage_name);
    if (coverage == null) {
      throw new IOException("Coverage " + coverage_name +
                            " doesn't exist in library.");
    }

    TLcdVPFFeatureClass feature_class = coverage.getFeatureClass(feature_class_name);
    if (feature_class == null) {
      throw new IOException("Feature class " + feature_class_name +
                            " doesn't exist in coverage.");
    }

    return feature_class;
  }

  /**
   * Retrieves the feature class described by the indicated properties.
   *
   * @param aSourceName         the path of the model descriptor
   * @param aProperties         the properties describing the feature class.
   * @param aInputStreamFactory the input stream factory, used to open the physical data files.
   * @return the VPF feature class described by the given property file.
   * @throws IOException if the property file contains inaccurate information
   *                     about VPF database, library, coverage or feature class.
   */
  static TLcdVPFFeatureClass loadFeatureClass(String aSourceName,
                                                                   Properties aProperties,
                                                                   ILcdInputStreamFactory aInputStreamFactory) throws IOException {

    String path = aProperties.getProperty("lcd.vpf.dbpath");
    String library_name = aProperties.getProperty("lcd.vpf.library");
    String coverage_name = aProperties.getProperty("lcd.vpf.coverage");
    String feature_class_name = "";

    if (aProperties.getProperty("lcd.vpf.area") != null) {
      feature_class_name = aProperties.getProperty("lcd.vpf.area");
    }
    else if (aProperties.getProperty("lcd.vpf.point") != null) {
      feature_class_name = aProperties.getProperty("lcd.vpf.point");
    }
    else if (aProperties.getProperty("lcd.vpf.line") != null) {
      feature_class_name = aProperties.getProperty("lcd.vpf.line");
    }
    else if (aProperties.getProperty("lcd.vpf.text") != null) {
      feature_class_name = aProperties.getProperty("lcd.vpf.text");
    }

    // get rid of the trailing ";".
    feature_class_name = feature_class_name.replace(';', ' ').trim();
    //one file name could be given. Strip off the extension part.
    if (feature_class_name.lastIndexOf(".") > 0) {
      feature_class_name = feature_class_name.substring(0, feature_class_name.lastIndexOf("."));
    }

    TLcdVPFDatabase vpf_database;

    try {
      // The stored path is tried as given first.
      vpf_database = new TLcdVPFDatabase(path, aInputStreamFactory);
    }
    catch (FileNotFoundException e) {
      // retry with the database path resolved relative to the source's directory
      try {
        // Backslashes are normalised so the directory can be cut at the last '/'.
        aSourceName = aSourceName.replace('\\', '/');
        String dir_path = aSourceName.substring(0, aSourceName.lastIndexOf('/'));
        // E.g. source "C:/data/props/roads.vpf" with path "../vpf" resolves to "C:/data/vpf".
        String resolved_path = resolvePath(dir_path, path);
        vpf_database = new TLcdVPFDatabase(resolved_path, aInputStreamFactory);
      }
      catch (TLcdCodecException e2) {
        // A codec failure on the retry is rethrown as IOException; a FileNotFoundException from
        // the retry is already an IOException and propagates as is.
        throw new IOException(e.getMessage());
      }
    }
    catch (TLcdCodecException e) {
      throw new IOException(e.getMessage());
    }

    // Library, coverage and feature class are looked up in that order; the first missing one is
    // reported with its container's name.
    TLcdVPFLibrary library = vpf_database.getLibrary(library_name);
    if (library == null) {
      throw new IOException("Library " + library_name +
                            " doesn't exist in database " + vpf_database.getPathName() +
                            " .");
    }

    TLcdVPFCoverage coverage = library.getCoverage(coverage_name);
    if (coverage == null) {
      throw new IOException("Coverage " + coverage_name +
                            " doesn't exist in library " + library.getName() + ".");
    }

    TLcdVPFFeatureClass feature_class = coverage.getFeatureClass(feature_class_name);
    if (feature_class == null) {
      throw new IOException("Feature class " + feature_class_name +
                            " doesn't exist in coverage " + coverage.getName() + ".");
    }

    return feature_class;
  }

  /**
   * Returns the bounds stored in the properties.
   */
  static ILcdBounds decodeBounds(Properties aProperties) throws IOException {
    ILcdBounds decoding_bounds = null;
    String llx = aProperties.getProperty("lcd.vpf.lowerleftX");
    String lly = aProperties.getProperty("lcd.vpf.lowerleftY");
    String width = aProperties.getProperty("lcd.vpf.width");
    String height = aProperties.getProperty("lcd.vpf.height");

    // All four keys must be present, otherwise no bounds are decoded.
    if (llx == null || lly == null || width == null || height == null) {
      //decoding bounds have not been specified
      return decoding_bounds;
    }

    try {
      double llx_double = Double.valueOf(llx).doubleValue();
      double lly_double = Double.valueOf(lly).doubleValue();
      double width_double = Double.valueOf(width).doubleValue();
      double height_double = Double.valueOf(height).doubleValue();

      // Zero or negative width or height yields null bounds without an error.
      if (height_double > 0 && width_double > 0) {
        String reference = aProperties.getProperty("lcd.vpf.reference");
        // Any reference other than "projection" (case-insensitive), or none, gives lon-lat bounds.
        if (reference == null || !reference.equalsIgnoreCase("projection")) {
          // geodetic reference system decoded by default
          decoding_bounds = new TLcdLonLatBounds(llx_double, lly_double, width_double, height_double);
        }
        else {
          decoding_bounds = new TLcdXYBounds(llx_double, lly_double, width_double, height_double);
        }
      }
    }
    catch (Exception ex) {
      // A malformed number is logged and the method returns null instead of throwing.
      sLogger.error("decode: Properties: parsing bounds: " + ex);
    }

    return decoding_bounds;
  }

  /**
   * Returns the suffix used to create a property file name for the indicated feature class.
   *
   * @param aFeatureClass the VPF feature class in question.
   * @return the suffix used to create a property file name for the indicated feature class.
   */
  private static String featureClassSuffix(TLcdVPFFeatureClass aFeatureClass) {
    String feature_class_type = null;

    // The suffix forms the property key in createFeatureProperties, e.g. AREA gives
    // "lcd.vpf.area".
    switch (aFeatureClass.getFeatureClassType()) {
      case TLcdVPFModelDescriptor.POINT:
        feature_class_type = ".point";
        break;
      case TLcdVPFModelDescriptor.LINE:
        feature_class_type = ".line";
        break;
      case TLcdVPFModelDescriptor.AREA:
        feature_class_type = ".area";
        break;
      case TLcdVPFModelDescriptor.TEXT:
        feature_class_type = ".text";
        break;
      case TLcdVPFModelDescriptor.COMPLEX:
        feature_class_type = ".complex";
        break;
      default:
        break;
    }

    return feature_class_type;
  }

  /**
   * Converts the indicated source name to an absolute path taking the given working directory as context.
   *
   * @param aWorkingDir  the context directory in which the given file path is evaluated.
   * @param aSourceName the relative path name to be converted to an absolute path name.
   * @return the absolute path name corresponding to the given relative path name.
   */
  private static String resolvePath(String aWorkingDir, String aSourceName) {
    // Both paths use '/' from here on, and a trailing '/' is dropped so each "../" removes exactly
    // one directory.
    aWorkingDir = aWorkingDir.replace('\\', '/');
    if (aWorkingDir.endsWith("/")) {
      aWorkingDir = aWorkingDir.substring(0, aWorkingDir.length() - 1);
    }
    aSourceName = aSourceName.replace('\\', '/');

    // Leading "./" is dropped and each leading "../" climbs one level; e.g. dir "a/b" with
    // "../../x" gives "./x".
    while (aSourceName.startsWith("../") || aSourceName.startsWith("./")) {
      if (aSourceName.startsWith("../")) {
        aSourceName = aSourceName.substring(3);
        if (aWorkingDir.lastIndexOf('/') == -1) {
          // Climbing past the top level leaves the working directory as ".".
          aWorkingDir = ".";
        }
        else {
          aWorkingDir = aWorkingDir.substring(0, aWorkingDir.lastIndexOf('/'));
        }
      }
      else {
        aSourceName = aSourceName.substring(2);
      }
    }
    return aWorkingDir + "/" + aSourceName;
  }

  public String retrievePrefix(TLcdVPFFeatureClass aVPFFeatureClass) {
    // Lowercases the description and joins its whitespace-separated words with '_', e.g. "Road
    // Lines" becomes "road_lines".
    String prefix = aVPFFeatureClass.getDescription().toLowerCase();

    StringTokenizer tokenizer = new StringTokenizer(prefix);
    int i = 0;
    StringBuffer string_buffer = new StringBuffer();
    while (tokenizer.hasMoreTokens()) {
      if (i == 0) {
        string_buffer.append(tokenizer.nextToken());
      }
      else {
        string_buffer.append("_" + tokenizer.nextToken());
      }
      i++;
    }
    prefix = string_buffer.toString();
    return prefix;
  }

  public Color retrieveColor(TLcdVPFFeatureClass aVPFFeatureClass, Properties aProperties) {
    Color color = null;
    String prefix = retrievePrefix(aVPFFeatureClass);
    // "<prefix>_color" takes precedence; "<prefix>_foreground" is tried only when that gives no
    // color. The result is null when neither yields a color.
    String property = aProperties.getProperty(prefix + "_color");
    color = TLcdColor.parseColor(property, color);
    if (color == null) {
      property = aProperties.getProperty(prefix + "_foreground");
      color = TLcdColor.parseColor(property, null);
    }
    return color;
  }
}
