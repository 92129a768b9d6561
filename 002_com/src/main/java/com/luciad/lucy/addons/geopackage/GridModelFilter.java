package com.luciad.lucy.addons.geopackage;

import com.luciad.util.G;
import com.luciad.view.s;

class GridModelFilter implements G {

  @Override
  public boolean accept(Object aObject) {
    // Accepts only s instances whose model passes the planar tile check.
    return aObject instanceof s && GeoPackageFormat.isTileModelPlanar(((s) aObject).getModel());
  }
}
