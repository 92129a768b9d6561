/*
 * Classifies coordinate axes by their NetCDF axis type. isSpatial checks the type against a fixed
 * set of horizontal types, and the private constructor keeps the class from being instantiated.
 */
package com.luciad.internal.format.netcdf.util;

import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.CoordinateAxis;

import java.util.EnumSet;
import java.util.Set;

/**
 * Groups of NetCDF axis types.
 */
public final class AxisTypes {

  /**
   * The horizontal axis types: geodetic (Lat, Lon), projected (GeoX, GeoY) and polar (RadialAzimuth,
   * RadialDistance). Height, time and other axes are not spatial here.
   */
  private static final Set<AxisType> SPATIAL_TYPES = EnumSet.of(AxisType.Lat, AxisType.Lon,
                                                                AxisType.GeoX, AxisType.GeoY,
                                                                AxisType.RadialAzimuth, AxisType.RadialDistance);

  private AxisTypes() {
  }

  /**
   * @param aAxis a coordinate axis
   * @return true when the axis is a horizontal (latitude/longitude, projected x/y or polar) axis; an axis
   * without a type is not spatial
   */
  public static boolean isSpatial(CoordinateAxis aAxis) {
    AxisType type = aAxis.getAxisType();
    // The type must be in the set: a Height, Pressure or Time axis gives false, and so does an
    // axis that has no type at all.
    return type != null && SPATIAL_TYPES.contains(type);
  }
}
