/*
 * Bundles a data source, a dimension and a value so that a later pass can apply that value as a
 * filter on that source.
 */
package com.luciad.lucy.addons.netcdf;

class AxisEntry {

  com.luciad.format.netcdf.d dataSource;

  com.luciad.h.f dimension;

  com.luciad.h.l<com.luciad.util.iso19103.f> value;

  public AxisEntry(com.luciad.format.netcdf.d mdl, com.luciad.h.f ref, com.luciad.h.l<com.luciad.util.iso19103.f> dimensionValue) {
    dataSource = mdl;
    dimension = ref;
    value = dimensionValue;
  }

}
