/*
 * Lightspeed painter that draws line-of-sight coverage matrices as rasters, leaving the per-matrix
 * raster work to a LOSCoverageRasterProvider given to the raster painter base.
 */
package com.luciad.tea.lightspeed.los.view;

import com.luciad.internal.tea.lightspeed.los.LOSCoverageRasterProvider;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterPainter;

/**
 * Lightspeed painter of line-of-sight coverages. The styler of a paint state gives each object the
 * coverage matrices to paint, as its geometry, with a {@link TLspLOSCoverageStyle}: a matrix is
 * painted as the raster of its samples, in the colors of the style.
 */
public class TLspLOSCoveragePainter extends TLinRasterPainter {

  public TLspLOSCoveragePainter() {
    super(new LOSCoverageRasterProvider());
  }
}
