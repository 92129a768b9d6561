package com.luciad.lucy.addons.geopackage;

import com.luciad.util.G;
import com.luciad.view.ILcdLayer;

class CoverageModelFilter implements G {

  @Override
  public boolean accept(Object aObject) {
    // Accepts only s instances whose model passes the vector model check.
    return aObject instanceof ILcdLayer && GeoPackageFormat.isVectorModel(((ILcdLayer) aObject).getModel());
  }
}
