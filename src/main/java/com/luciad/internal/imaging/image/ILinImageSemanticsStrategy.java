package com.luciad.internal.imaging.image;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.imaging.ALcdBandSemantics;

import java.util.List;

/**
 * Determines the band semantics of a raster or multilevel raster.
 */
public interface ILinImageSemanticsStrategy {

  /**
   * Returns one semantics entry per band of the raster.
   */
  List<ALcdBandSemantics> getSemantics( ILcdRaster aRaster );

  List<ALcdBandSemantics> getSemantics( ILcdMultilevelRaster aMultilevelRaster );
}
