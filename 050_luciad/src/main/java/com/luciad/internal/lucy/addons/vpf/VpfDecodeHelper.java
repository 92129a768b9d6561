/*
 * Static helpers that read VPF decode parameters from settings under lcd.vpf keys: the database
 * path, an optional bounding box and the feature class to load. getFeatureClass walks library,
 * coverage and feature class in turn and throws IOException at the first missing level. getBounds
 * returns null unless all four bound values are present and numeric and both sizes are above zero.
 * VpfLayerCodec calls these after it has renamed its stored keys to the lcd.vpf prefix.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFCoverage;
import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFLibrary;
import com.luciad.lucy.util.e.a_2;
import com.luciad.shape.i;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.IOException;

class VpfDecodeHelper {
  /**
   * Set once in the static initializer; getBounds uses it to log values that fail to parse.
   */
  private static com.luciad.util.logging.ILcdLogger sLogger;

  VpfDecodeHelper() {
  }

  static String getDatabasePath(a_2 settings) {
    String key = "lcd.vpf.dbpath";
    String databasePath = settings.aq(key, (String)null);
    return databasePath;
  }
  /**
   * Builds bounds from the lowerleftX, lowerleftY, width and height keys. Example: values 10, 20,
   * 5 and 2 with reference "projection" give TLcdXYBounds(10, 20, 5, 2); any other reference, or
   * none, gives TLcdLonLatBounds with the same numbers.
   */
  static i getBounds(a_2 propertySource) throws IOException {
    i bounds = null;

    String lowerLeftXText   = propertySource.aq("lcd.vpf.lowerleftX",   (String)null);
    String lowerLeftYText   = propertySource.aq("lcd.vpf.lowerleftY",   (String)null);
    String widthText        = propertySource.aq("lcd.vpf.width",        (String)null);
    String heightText       = propertySource.aq("lcd.vpf.height",       (String)null);
    // If any one of the four keys is missing, no bounds are built and null is returned.
    if (lowerLeftXText != null && lowerLeftYText != null && widthText != null && heightText != null) {
      try {
        double lowerLeftX = Double.parseDouble(lowerLeftXText);
        double lowerLeftY = Double.parseDouble(lowerLeftYText);
        double width      = Double.parseDouble(widthText);
        double height     = Double.parseDouble(heightText);
        // A width or height of zero or below also yields null, and nothing is logged.
        if (height > 0.0D && width > 0.0D) {
          String reference = propertySource.aq("lcd.vpf.reference", (String) null);
          // The comparison ignores case, so "Projection" also selects planar XY bounds.
          if (reference != null && reference.equalsIgnoreCase("projection")) {
            bounds = new TLcdXYBounds(lowerLeftX, lowerLeftY, width, height);
          } else {
            bounds = new TLcdLonLatBounds(lowerLeftX, lowerLeftY, width, height);
          }
        }
      } catch (Exception exception) {
        // Parse errors are logged and swallowed; the method then returns null instead of throwing.
        sLogger.error("decode: Properties: parsing bounds: " + exception);
      }
    }

    return bounds;
  }

  /**
   * Only the first present key among area, point, line and text names the feature class. Example:
   * with both lcd.vpf.line and lcd.vpf.text set, the line value is used.
   */
  static TLcdVPFFeatureClass getFeatureClass(TLcdVPFDatabase database, a_2 settings) throws IOException {
    String databasePath = "lcd.vpf.dbpath";
    databasePath = settings.aq(databasePath, (String)null);
    String libraryName = "lcd.vpf.library";
    libraryName = settings.aq(libraryName, (String)null);
    String coverageName = "lcd.vpf.coverage";
    coverageName = settings.aq(coverageName, (String)null);
    String featureClassName = "";
    String key = "lcd.vpf.area";
    if (settings.aq(key, (String)null) != null) {
      key = "lcd.vpf.area";
      featureClassName = settings.aq(key, (String)null);
    } else {
      key = "lcd.vpf.point";
      if (settings.aq(key, (String)null) != null) {
        key = "lcd.vpf.point";
        featureClassName = settings.aq(key, (String)null);
      } else {
        key = "lcd.vpf.line";
        if (settings.aq(key, (String)null) != null) {
          key = "lcd.vpf.line";
          featureClassName = settings.aq(key, (String)null);
        } else {
          key = "lcd.vpf.text";
          if (settings.aq(key, (String)null) != null) {
            key = "lcd.vpf.text";
            featureClassName = settings.aq(key, (String)null);
          }
        }
      }
    }

    // Strip separators and the file extension to get the feature class name.
    featureClassName = featureClassName.replace(';', ' ');
    // Example: "edgel.lft;" becomes "edgel.lft " after the semicolon swap, "edgel.lft" after trim,
    // and "edgel" after the cut at the last dot.
    featureClassName = featureClassName.trim();
    int dotIndex = featureClassName.lastIndexOf(".");
    // Requiring an index above 0 leaves a name whose only dot is at the start, such as ".lft",
    // unchanged.
    if (dotIndex > 0) {
      featureClassName = featureClassName.substring(0, dotIndex);
    }

    // Each missing level ends the search with an IOException that names the item not found.
    TLcdVPFLibrary library = database.getLibrary(libraryName);
    if (library == null) {
      throw new IOException("Library " + libraryName + " doesn't exist in database.");
    } else {
      TLcdVPFCoverage coverage = library.getCoverage(coverageName);
      if (coverage == null) {
        throw new IOException("Coverage " + coverageName + " doesn't exist in library.");
      } else {
        TLcdVPFFeatureClass featureClass = coverage.getFeatureClass(featureClassName);
        if (featureClass == null) {
          throw new IOException("Feature class " + featureClassName + " doesn't exist in coverage.");
        } else {
          return featureClass;
        }
      }
    }
  }
  static {
    sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(VpfDecodeHelper.class.getName());
  }
}
