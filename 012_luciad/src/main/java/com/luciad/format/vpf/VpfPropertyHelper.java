package com.luciad.format.vpf;

import com.luciad.gui.ColorParser;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.GeodeticBounds;
import com.luciad.shape.shape2D.ProjectedBounds;
import com.luciad.util.FormatException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class provides methods to store feature classes and bounds as
 * Properties and to retrieve them again.
 *
 */
public class VpfPropertyHelper {

  private static Logger sLogger =
                               LoggerFactory.getLogger(VpfPropertyHelper.class.getName());

  /**
   * Converts a vpf feature class to Properties. This may be useful to store meta-properties
   * temporary or permanently.
   *
   * @param aTable the feature class to convert.
   * @param aDataBounds the bounds to store, or null.
   * @return the new properties.
   */
  public static Properties toProperties(VPFTable aTable, ILcdBounds aDataBounds) {
    Properties properties = new Properties();
    // The database path, library and coverage names are read back by findFeatureClassInDatabase.
    properties.setProperty("lcd.vpf.dbpath", aTable.getOwnerDatabase().getDatabase().getDatabase().getPath());
    properties.setProperty("lcd.vpf.library", aTable.getOwnerDatabase().getDatabase().getName());
    properties.setProperty("lcd.vpf.coverage", aTable.getOwnerDatabase().getName());

    // The key becomes, for example, "lcd.vpf.line", and the value is the table name with a
    // trailing ';', which the decoders strip again.
    properties.setProperty("lcd.vpf" + getTypeSuffix(aTable), aTable.getName() + ";");
    // Without bounds no bound keys are written, and decodeBounds then returns null.
    if (aDataBounds != null) {
      properties.setProperty("lcd.vpf.lowerleftX",
                             "" + aDataBounds.getLocation().getX());
      properties.setProperty("lcd.vpf.lowerleftY",
                             "" + aDataBounds.getLocation().getY());
      properties.setProperty("lcd.vpf.width", "" + aDataBounds.getWidth());
      properties.setProperty("lcd.vpf.height", "" + aDataBounds.getHeight());

      // Bounds of any other kind get no reference key, and decodeBounds then reads them back as
      // geodetic.
      if (aDataBounds instanceof ProjectedBounds) {
        properties.setProperty("lcd.vpf.reference", "projection");
      }
      else if (aDataBounds instanceof GeodeticBounds) {
        properties.setProperty("lcd.vpf.reference", "geodetic");
      }
    }

    return properties;
  }

  /**
   * Decodes properties to a feature class. The properties are parsed
   * for the coverage and feature class names.
   *
   * @param aLibrary the library in which to find the feature class
   * @param aProperties the properties to decode.
   * @return the feature class based on the given properties.
   * @throws IOException when the coverage or feature class cannot be found.
   */
  static VPFTable findFeatureClassInLibrary(Library aLibrary, Properties aProperties) throws IOException {

    String coverageName = aProperties.getProperty("lcd.vpf.coverage");
    String layerName;

    //find the feature class name from the properties
    String layer = "";
    // Only the area, point, line, text and complex keys are read, in this order; the first present wins.
    if (aProperties.getProperty("lcd.vpf.area") != null) {
      layer = aProperties.getProperty("lcd.vpf.area");
    } else if (aProperties.getProperty("lcd.vpf.point") != null) {
      layer = aProperties.getProperty("lcd.vpf.point");
    } else if (aProperties.getProperty("lcd.vpf.line") != null) {
      layer = aProperties.getProperty("lcd.vpf.line");
    } else if (aProperties.getProperty("lcd.vpf.text") != null) {
      layer = aProperties.getProperty("lcd.vpf.text");
    } else if (aProperties.getProperty("lcd.vpf.complex") != null) {
      layer = aProperties.getProperty("lcd.vpf.complex");
    }

    //strip the trailing ';' and any extension from the feature class name
    layer = layer.replace(';', ' ').trim();
    // Requires a dot after the first character, so a name starting with a dot is kept whole.
    if (layer.lastIndexOf(".") > 0) {
      layer = layer.substring(0, layer.lastIndexOf("."));
    }
    layerName = layer;

    Coverage coverage = aLibrary.getCoverage(coverageName);
    if (coverage == null) {
      throw new IOException("Coverage " + coverageName + " doesn't exist in library.");
    }

    VPFTable featureClass = coverage.getFeatureClass(layerName);
    if (featureClass != null) {
      return featureClass;
    } else {
      throw new IOException("Feature class " + layerName + " doesn't exist in coverage.");
    }
  }

  /**
   * Decodes properties to a feature class. The properties are parsed
   * for the database, library, coverage and feature class names.
   *
   * @param aTileName the tile name, used to resolve a database path relative to it.
   * @param aProperties the properties to decode.
   * @param aInputStreamFactory the input stream factory used to open the database.
   * @return the feature class based on the given properties.
   * @throws IOException when anything went wrong with the decoding of the properties.
   */
  static VPFTable findFeatureClassInDatabase(String aTileName, Properties aProperties,
                                             ILcdInputStreamFactory aInputStreamFactory) throws IOException {

    String database = aProperties.getProperty("lcd.vpf.dbpath");
    String library = aProperties.getProperty("lcd.vpf.library");
    String coverage = aProperties.getProperty("lcd.vpf.coverage");

    String layer;

    //find the feature class name from the properties
    String layerInProperties = "";
    // Same key order as findFeatureClassInLibrary: area, point, line, text, then complex.
    if (aProperties.getProperty("lcd.vpf.area") != null) {
      layerInProperties = aProperties.getProperty("lcd.vpf.area");
    } else if (aProperties.getProperty("lcd.vpf.point") != null) {
      layerInProperties = aProperties.getProperty("lcd.vpf.point");
    } else if (aProperties.getProperty("lcd.vpf.line") != null) {
      layerInProperties = aProperties.getProperty("lcd.vpf.line");
    } else if (aProperties.getProperty("lcd.vpf.text") != null) {
      layerInProperties = aProperties.getProperty("lcd.vpf.text");
    } else if (aProperties.getProperty("lcd.vpf.complex") != null) {
      layerInProperties = aProperties.getProperty("lcd.vpf.complex");
    }

    //strip the trailing ';' and any extension from the feature class name
    layerInProperties =
        layerInProperties.replace(';', ' ').trim();
    if (layerInProperties.lastIndexOf(".") > 0) {
      layerInProperties =
          layerInProperties.substring(0, layerInProperties.lastIndexOf("."));
    }
    layer = layerInProperties;

    VpfDatabase dbase = null;
    //First try absolute path of the database
    try {
      dbase = new VpfDatabase(database, aInputStreamFactory);
    } catch (FileNotFoundException e) {
      //Then try if the database is relative to the tile
      try {
        // Backslashes are normalized so the tile's directory can be cut at the last '/'.
        String tileDir =
          aTileName.replace('\\', '/');
        tileDir =
            tileDir.substring(0, tileDir.lastIndexOf('/'));
        String absDatabase = resolveRelativePath(tileDir, database);
        // A FileNotFoundException from this second attempt is itself an IOException and propagates
        // unchanged.
        dbase = new VpfDatabase(absDatabase, aInputStreamFactory);
      } catch (FormatException ee) {
        throw new IOException(e.getMessage());
      }
    } catch (FormatException e) {
      throw new IOException(e.getMessage());
    }

    Library currentLibrary = dbase.getLibrary(library);
    if (currentLibrary == null) {
      throw new IOException("Library " + library + " doesn't exist in database " + dbase.getPath() + " .");
    }

    Coverage currentCoverage = currentLibrary.getCoverage(coverage);
    if (currentCoverage == null) {
      throw new IOException("Coverage " + coverage + " doesn't exist in library " + currentLibrary.getName() + ".");
    }

    VPFTable featureClass = currentCoverage.getFeatureClass(layer);
    if (featureClass != null) {
      return featureClass;
    } else {
      throw new IOException("Feature class " + layer + " doesn't exist in coverage " + currentCoverage.getName() + ".");
    }
  }

  /**
   * Decodes the bounds of the properties. The properties are parsed
   * for bound properties.
   *
   * @param aProperties the properties to decode.
   * @return the bounds. Null if no bounds were to be found in the properties.
   * @throws IOException when anything went wrong with the decoding of the properties.
   */
  static ILcdBounds decodeBounds(Properties aProperties) throws IOException {
    ILcdBounds bounds = null;
    String ll_x =
        aProperties.getProperty("lcd.vpf.lowerleftX");
    String ll_y =
        aProperties.getProperty("lcd.vpf.lowerleftY");
    String width = aProperties.getProperty("lcd.vpf.width");
    String height = aProperties.getProperty("lcd.vpf.height");
    // All four values must be present; otherwise null is returned without logging.
    if (ll_x != null &&
        ll_y != null &&
        width != null &&
        height != null) {
      try {
        double x = Double.parseDouble(ll_x);
        double y = Double.parseDouble(ll_y);
        double w = Double.parseDouble(width);
        double h = Double.parseDouble(height);
        // A zero or negative width or height also yields null.
        if (h > 0 && w > 0) {
          String reference =
              aProperties.getProperty("lcd.vpf.reference");
          // Only "projection", in any case, gives projected bounds; a missing or different
          // reference gives geodetic bounds.
          if (reference != null &&
              reference.equalsIgnoreCase("projection") ) {
            bounds = new ProjectedBounds(x, y, w, h);
          } else {
            bounds = new GeodeticBounds(x, y, w, h);
          }
        }
      } catch (Exception e) {
        sLogger.error("decode: Properties: parsing bounds: " + e); //NOI18N
      }
    }
    return bounds;
  }

  private static String getTypeSuffix(VPFTable aTable) {
    String typeSuffix = null;
    int type = aTable.getFeatureType();
    switch (type) {
      case VpfModel.TYPE_POINT: {
        typeSuffix = ".point";
        break;
      }
      case VpfModel.TYPE_LINE: {
        typeSuffix = ".line";
        break;
      }
      case VpfModel.TYPE_AREA: {
        typeSuffix = ".area";
        break;
      }
      case VpfModel.TYPE_TEXT: {
        typeSuffix = ".text";
        break;
      }
      case VpfModel.TYPE_COMPLEX: {
        typeSuffix = ".complex";
        break;
      }
    }
    return typeSuffix;
  }

  /**
   * Resolves only leading "../" and "./" segments. For example base "C:/data/tiles" and "../db"
   * give "C:/data/db". A "../" on a base without '/' turns the base into ".".
   */
  private static String resolveRelativePath(String baseFilePath,
                                            String relPath) {
    baseFilePath = baseFilePath.replace('\\', '/');
    if (baseFilePath.endsWith("/")) {
      baseFilePath = baseFilePath.substring(0, baseFilePath.length() - 1);
    }
    relPath = relPath.replace('\\', '/');

    // Each "../" removes one trailing segment of the base, and each "./" is dropped.
    while (relPath.startsWith("../") || relPath.startsWith("./")) {
      if (relPath.startsWith("../")) {
        relPath = relPath.substring(3);
        if (baseFilePath.lastIndexOf('/') == -1) {
          baseFilePath = ".";
        } else {
          baseFilePath =
              baseFilePath.substring(0, baseFilePath.lastIndexOf('/'));
        }
      } else {
        relPath = relPath.substring(2);
      }
    }
    return baseFilePath + "/" + relPath;
  }

  /**
   * Builds a key from the lower-cased words of the description, joined by underscores.
   */
  public String getDescriptionKey(VPFTable aTable) {

    String description = aTable.getDescription().toLowerCase();
    StringTokenizer tokenizer = new StringTokenizer(description);

    StringBuffer descriptionBuffer = new StringBuffer();
    while (tokenizer.hasMoreTokens()) {
      if (descriptionBuffer.length() == 0) {
        descriptionBuffer.append(tokenizer.nextToken());
      } else {
        descriptionBuffer.append("_" + tokenizer.nextToken());
      }
    }

    return descriptionBuffer.toString();
  }

  /**
   * Returns the color of the given feature class in the
   * given properties object.
   * @param aClass the feature class
   * @param aProps the resource properties
   * @return The color of the given feature class in the
   * given properties. Null if no color can be found.
   */
  public Color getColor(VPFTable aClass,
                               Properties aProps) {
    String description = getDescriptionKey(aClass);
    Color color = null;
    // "<key>_color" is tried first, then "<key>_foreground".
    color = ColorParser.parse(aProps.getProperty(description + "_color"), color);
    if (color == null) {
      color = ColorParser.parse(aProps.getProperty(description + "_foreground"), null);
    }

    return color;
  }

}
