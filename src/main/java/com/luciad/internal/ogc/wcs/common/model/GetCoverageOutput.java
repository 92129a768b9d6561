/*
 * Output options of a GetCoverage request: the coordinate reference system and the format, each
 * held as a GML code that is null until set.
 */
package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.format.gml3.model.base.ILcdGML3Code;

public class GetCoverageOutput {
  private ILcdGML3Code crs;

  public ILcdGML3Code getCrs() {
    return crs;
  }

  public void setCrs(ILcdGML3Code aCrs) {
    crs = aCrs;
  }

  private ILcdGML3Code format;

  public ILcdGML3Code getFormat() {
    return format;
  }

  public void setFormat(ILcdGML3Code aFormat) {
    format = aFormat;
  }

}
