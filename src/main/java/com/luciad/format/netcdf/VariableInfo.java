/*
 * Mutable per-variable band facts that open creates and every image slice then reuses and updates.
 */
package com.luciad.format.netcdf;

import com.luciad.imaging.ALcdBandSemantics;

class VariableInfo {

  public Number fillValue;
  public Number validMin;
  public Number validMax;
  public String units;
  public String standardName;
  public ALcdBandSemantics band;

}
