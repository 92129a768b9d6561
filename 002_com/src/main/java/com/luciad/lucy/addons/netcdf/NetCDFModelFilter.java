package com.luciad.lucy.addons.netcdf;

import com.luciad.model.m;
import com.luciad.util.G;

class NetCDFModelFilter implements G<m> {

  final TLcyNetCDFFormat fFormat;

  NetCDFModelFilter(TLcyNetCDFFormat aFormat) {
    fFormat = aFormat;
  }

  @Override
  public boolean accept(m aModelContext) {
    // Accepts every model; the format itself restricts models by type name.
    return true;
  }
}
