package com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdOriented;

/**
 * A data class that holds the data values on a specific location, together with the original raster coordinates.
 */
public class TLinMultivaluedRasterData extends TLcdXYPoint implements ILcdOriented {

  private final double[] values;
  private final double rasterX;
  private final double rasterY;
  private final double orientation;

  /**
   * Creates a new raster data location.
   *
   * @param aAdaptiveModelX The x coordinate of the data in the adaptive model reference.
   * @param aAdaptiveModelY The y coordinate of the data in the adaptive model reference.
   * @param aRasterX        The x value on the original raster
   * @param aRasterY        The y value on the original raster
   * @param aOrientation    The orientation used to draw the icon at this location
   * @param aValues         The values at this specific location.
   */
  public TLinMultivaluedRasterData(double aAdaptiveModelX, double aAdaptiveModelY, double aRasterX, double aRasterY, double aOrientation, double[] aValues) {
    super(aAdaptiveModelX, aAdaptiveModelY);
    rasterX = aRasterX;
    rasterY = aRasterY;
    orientation = aOrientation;
    // The array is stored and returned as given, so a change by the caller shows through
    // getValues.
    values = aValues;
  }

  public double[] getValues() {
    return values;
  }

  public double getRasterX() {
    return rasterX;
  }

  public double getRasterY() {
    return rasterY;
  }

  @Override
  public double getOrientation() {
    return orientation;
  }
}
