/*
 * Sorts coordinate axes by the order of their NetCDF axis type, with untyped axes moved to the
 * end.
 */
package com.luciad.internal.format.netcdf.util;

import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.CoordinateAxis;

import java.util.Comparator;

/**
 * Orders coordinate axes by the order of their axis type ({@link AxisType#axisOrder()}), the order
 * NetcdfCoverageReader checks with isSorted. Axes without a type come last.
 */
public class AxisOrderComparator implements Comparator<CoordinateAxis> {

  @Override
  public int compare(CoordinateAxis aFirst, CoordinateAxis aSecond) {
    AxisType firstType = aFirst.getAxisType();
    AxisType secondType = aSecond.getAxisType();
    if (firstType == null || secondType == null) {
      // Two untyped axes compare as equal, so a stable sort keeps their relative order; one
      // untyped axis sorts after any typed one.
      return firstType == secondType ? 0 : (firstType == null ? 1 : -1);
    }
    // Integer.compare avoids overflow from subtracting order values.
    return Integer.compare(firstType.axisOrder(), secondType.axisOrder());
  }
}
