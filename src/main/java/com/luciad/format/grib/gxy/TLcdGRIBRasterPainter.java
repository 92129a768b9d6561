/*
 * Paints multi-valued GRIB rasters by wrapping the configured parameterized icon in a
 * ConvertingIcon for each raster. Each time setObject receives a raster, a new ConvertingIcon for
 * that raster is installed as the multivalued icon. When the base painter paints an icon, it
 * passes the raw integer raster values; the wrapper converts them component by component and
 * forwards them as doubles to the GRIB icon.
 */
package com.luciad.format.grib.gxy;

import com.luciad.format.grib.GRIBRaster;
import com.luciad.format.raster.ILcdMultivaluedIcon;
import com.luciad.format.raster.ILcdMultivaluedRaster;
import com.luciad.format.raster.ILcdParameterizedIcon;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultivaluedRaster;
import com.luciad.format.raster.TLcdMultivaluedRasterPainter;

import java.awt.Graphics;

/**
 * Paints multi-valued GRIB rasters (the components of a vector parameter) with an icon at regular
 * distances: the raster values at each icon position are converted to parameter values through
 * the value converter of each component's GRIB raster and handed to the GRIB icon.
 */
public class TLcdGRIBRasterPainter extends TLcdMultivaluedRasterPainter {

  /**
   * Read at paint time by every ConvertingIcon, so replacing the icon also affects wrappers
   * already installed.
   */
  private ILcdParameterizedIcon fGRIBIcon;

  public TLcdGRIBRasterPainter() {
    super("GRIB");
  }

  /**
   * Sets the icon that paints the parameter values of the components.
   */
  public void setGRIBIcon(ILcdParameterizedIcon aGRIBIcon) {
    fGRIBIcon = aGRIBIcon;
  }

  public ILcdParameterizedIcon getGRIBIcon() {
    return fGRIBIcon;
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    // The cast means only ILcdMultivaluedRaster objects are accepted here; any other object throws
    // ClassCastException. A new wrapper per object ties the value conversion to the raster being
    // painted.
    setMultivaluedIcon(new ConvertingIcon((ILcdMultivaluedRaster) aObject));
  }

  /**
   * Converts the raster values of the components to parameter values for the GRIB icon.
   */
  private final class ConvertingIcon implements ILcdMultivaluedIcon {
    private final ILcdMultivaluedRaster fRaster;

    ConvertingIcon(ILcdMultivaluedRaster aRaster) {
      fRaster = aRaster;
    }

    @Override
    public void paintMultivaluedIcon(Graphics aGraphics, int aX, int aY, int[] aValue) {
      // Without a GRIB icon nothing is painted.
      if (fGRIBIcon == null) {
        return;
      }
      double[] values = new double[aValue.length];
      for (int i = 0; i < aValue.length; i++) {
        // The raster of component i can only be reached through TLcdMultivaluedRaster; for any
        // other multivalued raster no converter is found.
        ILcdRaster raster = fRaster instanceof TLcdMultivaluedRaster ? ((TLcdMultivaluedRaster) fRaster).getRaster(i) : null;
        // A GRIB component has its raw value mapped through its raster's value converter; any
        // other component passes its integer value through unchanged as a double.
        values[i] = raster instanceof GRIBRaster ? ((GRIBRaster) raster).getValueConverter().rasterToData(aValue[i]) : aValue[i];
      }
      fGRIBIcon.paintIcon(aGraphics, aX, aY, values);
    }
  }
}
