/*
 * Spatial domain of a GetCoverage request that adds its own envelope and grid fields to the
 * inherited spatial domain.
 */
package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.format.gml3.model.coverages.ILcdGML3Grid;
import com.luciad.format.gml3.model.geometry.ILcdGML3Envelope;
import com.luciad.ogc.wcs.common.model.TLcdWCSSpatialDomain;

public class SpatialSubset extends TLcdWCSSpatialDomain {

  private ILcdGML3Envelope envelope;

  public ILcdGML3Envelope getEnvelope() {
    return envelope;
  }

  public void setEnvelope(ILcdGML3Envelope aEnvelope) {
    envelope = aEnvelope;
  }

  private ILcdGML3Grid grid;

  /**
   * Returns the grid stored by setGrid, which sits in this class's own field apart from anything
   * the inherited spatial domain holds.
   */
  public ILcdGML3Grid getGrid2() {
    return grid;
  }

  public void setGrid(ILcdGML3Grid aGrid) {
    grid = aGrid;
  }

}
