/*
 * Converts between a view scale and a map scale for a georeference, given a pixel size in
 * millimetres; the pixel size is turned into a factor by dpiToScale and passed on to
 * ScaleConversions.
 */
package com.luciad.internal.ogc.util;

import com.luciad.internal.samples.common.ScaleConversions;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.view.ViewScale;

public class ScaleUtil
{
  /**
   * dpiToScale turns this into 25.4 / 0.28, about 90.71.
   */
  public static final double DEFAULT_PIXEL_SIZE = 0.28; // millimeters per pixel

  public static double computeScale(ViewScale aView, ILcdGeoReference aReference)
  {
    return computeScaleWithPixelSize(aView, aReference, DEFAULT_PIXEL_SIZE);
  }

  public static double computeScaleWithPixelSize(ViewScale aView, ILcdGeoReference aReference, double aPixelSize)
  {
    return ScaleConversions.toScale(aView, dpiToScale(aPixelSize), aReference);
  }

  public static ViewScale createView(double aScale, ILcdGeoReference aReference)
  {
    return createViewWithPixelSize(aScale, aReference, DEFAULT_PIXEL_SIZE);
  }

  public static ViewScale createViewWithPixelSize(double aScale, ILcdGeoReference aReference, double aPixelSize)
  {
    return ScaleConversions.toViewScale(aScale, dpiToScale(aPixelSize), aReference);
  }

  // 25.4 millimeters per inch
  public static double dpiToScale(double aDPI)
  {
    // Divides 25.4 millimetres per inch by the argument, e.g. 0.28 gives about 90.71; an argument
    // of zero yields infinity.
    return 1.0 / aDPI * 25.4;
  }
  
  public static double dpiToScaleFactor(double aDPI)
  {
    // Same formula and result as dpiToScale.
    return 1.0 / aDPI * 25.4;
  }
}
