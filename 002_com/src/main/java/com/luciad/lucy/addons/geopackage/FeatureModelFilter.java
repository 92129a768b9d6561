package com.luciad.lucy.addons.geopackage;

import com.luciad.util.G;
import com.luciad.view.s;

class FeatureModelFilter implements G {

  @Override
  public boolean accept(Object aObject) {
    // Objects that are not an s are rejected before the cast, so no ClassCastException.
    return aObject instanceof s && GeoPackageFormat.isTileModelEarth(((s) aObject).getModel());
  }
}
