/*
 * Document read from a URL that gives extents anchored at the origin their own bounds. fromUrl
 * picks between two CgmIcon constructors based on the file name.
 */
package com.luciad.internal.format.cgm.render;

import java.awt.Component;
import java.net.URL;

class CgmUrlDocument extends CgmDocument
{
  public CgmUrlDocument(Component component, String url)
  {
    super(component, url);
  }

  /**
   * For an extent starting at (0,0), scale is 1/max(x2,y2) with the y direction flipped. For
   * example, x2=200 and y2=100 give {200, 100, 0.005, -0.005, 0, 0.5, 0.25}; other extents use the
   * inherited computation.
   */
  @Override
  protected double[] computeBounds(double x1, double y1, double x2, double y2)
  {
    if (x1==0 && y1==0)
    {
      double[] bounds = new double[7];
      bounds[0] = x2;
      bounds[1] = y2;
      bounds[2] = 1.0/Math.max(x2, y2);
      bounds[3] = -bounds[2];
      bounds[4] = 0;
      bounds[5] = -bounds[3]*y2;
      bounds[6] = -bounds[3]*(y2/2);
      return bounds;
    }
    return super.computeBounds(x1, y1, x2, y2);
  }

  /**
   * Any query string is stripped. Names ending in "_.cgm" (any case) get a CgmUrlDocument, and any
   * exception gives null.
   */
  public static CgmIcon fromUrl(URL url)
  {
    try
    {
      String name = url.getFile();
      int fileIndex = name.lastIndexOf('?');
      if (fileIndex!=-1)
        name = name.substring(0, fileIndex);
      if (name.toLowerCase().endsWith("_.cgm"))
      {
        return new CgmIcon(url, new CgmUrlDocument(null, name));
      }
      else
        return new CgmIcon(url);
    }
    catch (Exception e)
    {
      return null; //If there's an error reading the information, don't return an icon at all
    }
  }
}
