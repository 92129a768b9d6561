/*
 * Reads VPF settings from an ALcyProperties object under keys prefixed lcd.vpf: the database path,
 * an optional bounding box, and the library, coverage and feature class names used to find one
 * feature class in a given database. The class keeps no instance state and its methods are static,
 * so they can be called in any order. decodeBounds reports absent or bad values by returning null,
 * while findFeatureClass throws IOException when a named level cannot be found.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFCoverage;
import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFLibrary;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

class VpfDatabaseSettings {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(VpfDatabaseSettings.class.getName());

  /**
   * Yields null when the key is absent, since null is passed as the default.
   */
  static String getDatabasePath(ALcyProperties aProperties) {
    return aProperties.getString("lcd.vpf.dbpath", null);
  }

  /**
   * <p>Decodes bounding parameters from a properties object. Supported properties are:
   * <ul>
   * <li><code>lcd.vpf.lowerleftX</code></li>
   * <li><code>lcd.vpf.lowerleftY</code></li>
   * <li><code>lcd.vpf.width</code></li>
   * <li><code>lcd.vpf.height</code></li>
   * <li><code>lcd.vpf.reference</code> (optional, when unspecified a lon/lat box is returned)</li>
   * </ul></p>
   *
   * @return the decoded bounds, or null when they are missing, invalid or could not be parsed.
   */
  static ILcdBounds decodeBounds(ALcyProperties aProperties) throws IOException {
    // Stays null unless every check below passes, so callers get null for missing, unparsable or
    // non-positive values.
    ILcdBounds decoding_bounds = null;

    String llx = aProperties.getString("lcd.vpf.lowerleftX", null);
    String lly = aProperties.getString("lcd.vpf.lowerleftY", null);
    String width = aProperties.getString("lcd.vpf.width", null);
    String height = aProperties.getString("lcd.vpf.height", null);

    // All four keys must be present; if any is missing, null is returned without logging.
    if ((llx != null) && (lly != null) && (width != null) && (height != null)) {
      try {
        // A malformed number throws NumberFormatException here, which is caught below, logged, and
        // turned into a null result.
        double llx_double = Double.valueOf(llx).doubleValue();
        double lly_double = Double.valueOf(lly).doubleValue();
        double width_double = Double.valueOf(width).doubleValue();
        double height_double = Double.valueOf(height).doubleValue();

        // Zero or negative sizes give null without logging; for example, width 0 and height 5 skip
        // bounds creation.
        if ((height_double > 0) && (width_double > 0)) {
          String reference = aProperties.getString("lcd.vpf.reference", null);

          // Only the value projection, in any letter case, selects projected XY bounds; an absent
          // or other value gives lon/lat bounds.
          if (reference != null && reference.equalsIgnoreCase("projection")) {
            decoding_bounds = new TLcdXYBounds(llx_double, lly_double, width_double, height_double);
          } else {
            decoding_bounds = new TLcdLonLatBounds(llx_double, lly_double, width_double, height_double);
          }
        }
      } catch (Exception ex) {
        // The bound values could not be parsed.
        sLogger.error("decode: Properties: parsing bounds: " + ex);
      }
    }

    return decoding_bounds;
  }

  /**
   * <p>Find a feature class specified in an <code>ALcyProperties</code> object. Supported
   * properties are:</p>
   * <ul>
   * <li><code>lcd.vpf.library</code></li>
   * <li><code>lcd.vpf.coverage</code></li>
   * <li><code>lcd.vpf.area</code> (or <code>point</code>, <code>line</code>, <code>text</code>)</li>
   * <li><code>lcd.vpf.dbpath</code> (currently ignored)</li>
   * </ul>
   */
  static TLcdVPFFeatureClass findFeatureClass(TLcdVPFDatabase aDatabase, ALcyProperties aProperties) throws IOException {
    aProperties.getString("lcd.vpf.dbpath", null);
    String library_name = aProperties.getString("lcd.vpf.library",   null);
    String coverage_name = aProperties.getString("lcd.vpf.coverage",  null);
    // Keys are checked in the order area, point, line, text, and the first one present supplies
    // the name; later keys are ignored.
    String feature_class_name = "";

    if (aProperties.getString("lcd.vpf.area",     null) != null) {
      feature_class_name = aProperties.getString("lcd.vpf.area",  null);
    } else if (aProperties.getString("lcd.vpf.point",     null) != null) {
      feature_class_name = aProperties.getString("lcd.vpf.point",  null);
    } else if (aProperties.getString("lcd.vpf.line",     null) != null) {
      feature_class_name = aProperties.getString("lcd.vpf.line",  null);
    } else if (aProperties.getString("lcd.vpf.text",     null) != null) {
      feature_class_name = aProperties.getString("lcd.vpf.text",  null);
    }

    // Strip separators and the extension from the feature class name.
    feature_class_name = feature_class_name.replace(';', ' ').trim();
    // Semicolons have become spaces and the ends are trimmed, so roadl.lft; becomes roadl.lft and
    // then roadl; the test is greater than zero, so a name whose only dot is its first character
    // keeps it.
    if (feature_class_name.lastIndexOf(".") > 0) {
      feature_class_name = feature_class_name.substring(0, feature_class_name.lastIndexOf("."));
    }

    // The lookup descends library, coverage, feature class; the first level not found stops it
    // with an IOException naming that level.
    TLcdVPFLibrary library = aDatabase.getLibrary(library_name);
    if (library == null)
      throw new IOException("Library " + library_name + " doesn't exist in database.");

    TLcdVPFCoverage coverage = library.getCoverage(coverage_name);
    if (coverage == null)
      throw new IOException("Coverage " + coverage_name + " doesn't exist in library.");

    TLcdVPFFeatureClass feature_class = coverage.getFeatureClass(feature_class_name);
    if (feature_class == null)
      throw new IOException("Feature class " + feature_class_name + " doesn't exist in coverage.");

    return feature_class;
  }
}
