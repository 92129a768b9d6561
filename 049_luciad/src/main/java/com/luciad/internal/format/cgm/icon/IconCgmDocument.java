/*
 * A document for icon files: an extent that starts at the origin is scaled so its larger side maps
 * to 1 and y is flipped. loadIcon picks this document type from the file name.
 */
package com.luciad.internal.format.cgm.icon;

import java.awt.Component;
import java.net.URL;

class IconCgmDocument extends CgmDocument {
  public IconCgmDocument(Component component, String fileName) {
    super(component, fileName);
  }

  @Override
  protected double[] computeMatrix(double x1, double y1, double x2, double y2) {
    // For extent (0,0)-(200,100): scale 1/200 = 0.005, y scale -0.005, y translation 0.5, origin y
    // 0.25; other extents use the base matrix.
    if ((x1 == 0.0) && (y1 == 0.0)) {
      double[] vals = new double[7];
      vals[0] = x2;          // sx
      vals[1] = y2;          // sy
      vals[2] = 1.0 / Math.max(x2, y2); // mapping Scale
      vals[3] = -vals[2];    // mapping Scale Y
      vals[4] = 0.0;         // x translation
      vals[5] = -vals[3] * y2;  // y translation
      vals[6] = -vals[3] * (y2 / 2.0); // origin y
      return vals;
    } else {
      return super.computeMatrix(x1, y1, x2, y2);
    }
  }

  /**
   * Load an icon from an URL.
   * Files whose name ends in "_.cgm" are read as icon documents.
   */
  public static CgmIcon loadIcon(URL url) {
    // Check for a query string
    try {
      String path = url.getFile();
      // The query part is dropped so the suffix test sees only the path; the test ignores case.
      int queryIndex = path.lastIndexOf('?');
      if (queryIndex != -1) {
        path = path.substring(0, queryIndex);
      }

      if (path.toLowerCase().endsWith("_.cgm")) {
        CgmDocument document = new IconCgmDocument(null, path);
        return new CgmIcon(url, document);
      } else {
        return new CgmIcon(url);
      }
    } catch (Exception ex) {
      // Any failure, including a bad URL or icon construction, gives null.
      return null;
    }
  }

}
