/*
 * Accepts an object only when it is a layer whose model passes GeoPackageFormat.isVectorModel;
 * null and non-layer objects are rejected.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class CoverageModelFilter implements ILcdFilter {

  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof ILcdLayer && GeoPackageFormat.isVectorModel(((ILcdLayer) aObject).getModel());
  }
}
