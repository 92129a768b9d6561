/*
 * Axis subset of a GetCoverage range subset: the inherited enumerated values plus an axis name.
 */
package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.ogc.wcs.common.model.TLcdWCSValueEnumBase;

public class AxisSubset extends TLcdWCSValueEnumBase {
  private String fName;

  public String getName() {
    return fName;
  }

  public void setName(String aName) {
    fName = aName;
  }

}
