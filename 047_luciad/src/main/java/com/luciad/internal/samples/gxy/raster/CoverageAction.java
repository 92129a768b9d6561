package com.luciad.internal.samples.gxy.raster;

import com.luciad.imaging.ops.c;
import com.luciad.band.j;
import com.luciad.view.graphics.A;

/**
 * Applies the given operator chain to the given <code>coverage</code> on a layer.
 */
class CoverageAction implements com.luciad.view.gxy.a.a {

  final j data;
  final c settings;

  CoverageAction(j data, c settings) {
    this.data = data;
    this.settings = settings;
  }

  /**
   * Re-applies the stored coverage and chain to whichever layer this action is run on.
   */
  @Override
  public void run(A layer) {
    RasterCoverages.applyCoverage(layer, data, settings);
  }
}
