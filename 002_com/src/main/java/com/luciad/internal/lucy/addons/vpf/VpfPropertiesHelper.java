/*
 * Static helpers that read VPF layer properties under the lcd.vpf prefix: the database path,
 * optional bounds, and the feature class those properties name inside an opened database.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.VPFCoverage;
import com.luciad.format.vpf.VPFDatabase;
import com.luciad.format.vpf.VPFFeatureClass;
import com.luciad.format.vpf.VPFLibrary;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.LonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

class VpfPropertiesHelper {

  private static Logger sLogger = LoggerFactory.getLogger(VpfPropertiesHelper.class.getName());

  /**
   * Returns null when there is no lcd.vpf.dbpath entry.
   */
  static String getDatabasePath(ALcyProperties properties) {
    return properties.getString("lcd.vpf.dbpath", null);
  }

  /**
   * Returns null unless all four values are present, parse as numbers and give a positive width
   * and height; a parse failure is logged, not thrown.
   */
  static ILcdBounds decodeBounds(ALcyProperties aProperties) throws IOException {
    String lowerLeftXProperty = aProperties.getString("lcd.vpf.lowerleftX", null);
    String lowerLeftYProperty = aProperties.getString("lcd.vpf.lowerleftY", null);
    String widthProperty = aProperties.getString("lcd.vpf.width", null);
    String heightProperty = aProperties.getString("lcd.vpf.height", null);

    ILcdBounds bounds = null;

    if ((lowerLeftXProperty != null) && (lowerLeftYProperty != null) && (widthProperty != null) && (heightProperty != null)) {
      try {
        double lowerLeftX = Double.parseDouble(lowerLeftXProperty);
        double lowerLeftY = Double.parseDouble(lowerLeftYProperty);
        double width = Double.parseDouble(widthProperty);
        double height = Double.parseDouble(heightProperty);
        if ((height > 0) && (width > 0)) {
          String reference = aProperties.getString("lcd.vpf.reference", null);
          // A reference of projection, in any case, gives projected XY bounds; any other or absent
          // value gives lon/lat bounds. E.g. x 4, y 50, width 2, height 1 gives lon/lat bounds
          // starting at (4, 50).
          if (reference != null && (reference.equalsIgnoreCase("projection"))) {
            bounds = new TLcdXYBounds(lowerLeftX, lowerLeftY, width, height);
          } else {
            bounds = new LonLatBounds(lowerLeftX, lowerLeftY, width, height);
          }
        }
      } catch (Exception e) {
        sLogger.error("decode: Properties: parsing bounds: " + e);
      }
    }


    return bounds;
  }

  /**
   * Resolves the library, then the coverage, then the feature class, throwing IOException that
   * names the first one missing.
   */
  static VPFFeatureClass findFeatureClass(VPFDatabase vpfModel, ALcyProperties aProperties) throws IOException {
    String path = aProperties.getString("lcd.vpf.dbpath", null);
    String library = aProperties.getString("lcd.vpf.library", null);
    String coverage = aProperties.getString("lcd.vpf.coverage", null);
    String featureclass = "";
    // Precedence is area, then point, line and text; if none is set, the name stays empty.
    if (aProperties.getString("lcd.vpf.area", null) != null) {
      featureclass = aProperties.getString("lcd.vpf.area", null);
    } else if (aProperties.getString("lcd.vpf.point", null) != null) {
      featureclass = aProperties.getString("lcd.vpf.point", null);
    } else if (aProperties.getString("lcd.vpf.line", null) != null) {
      featureclass = aProperties.getString("lcd.vpf.line", null);
    } else if (aProperties.getString("lcd.vpf.text", null) != null) {
      featureclass = aProperties.getString("lcd.vpf.text", null);
    }

    // Parse out the feature name: trim the string and strip the extension.
    String fcName = featureclass.replace(';', ' ').trim();
    if (fcName.lastIndexOf(".") > 0) {
      fcName = fcName.substring(0, fcName.lastIndexOf("."));
    }
    VPFLibrary lib = vpfModel.getLibrary(library);
    if (lib == null) {
      throw new IOException("Library " + library + " doesn't exist in database.");
    }
    VPFCoverage cov = lib.getCoverage(coverage);
    if (cov == null) {
      throw new IOException("Coverage " + coverage + " doesn't exist in library.");
    }
    VPFFeatureClass fc = cov.getFeatureClass(fcName);

    if (fc == null) {
      throw new IOException("Feature class " + fcName + " doesn't exist in coverage.");
    }
    return fc;
  }
}
