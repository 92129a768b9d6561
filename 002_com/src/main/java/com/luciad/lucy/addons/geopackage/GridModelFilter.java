/*
 * Accepts an object only when it is a layer whose model passes GeoPackageFormat.isTileModelPlanar;
 * null and non-layer objects are rejected.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class GridModelFilter implements ILcdFilter {

  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof ILcdLayer && GeoPackageFormat.isTileModelPlanar(((ILcdLayer) aObject).getModel());
  }
}
