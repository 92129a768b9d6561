package com.luciad.lucy.addons.geopackage;

import com.luciad.util.G;
import com.luciad.view.s;

class CoverageModelFilter implements G {

  @Override
  public boolean accept(Object aObject) {
    // Accepts only s instances whose model passes the vector model check.
    return aObject instanceof s && GeoPackageFormat.isVectorModel(((s) aObject).getModel());
  }
}
