package com.luciad.internal.format.netcdf.coverage;

import ucar.nc2.Variable;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Interface for NetCDF coverage readers.
 */
public interface CoverageReader {
  /**
   * Returns all coverages in the NetCDF source, each represented by a list of axis groups.
   *
   * @return a Map containing all variables that are considered coverages, with a list of axis groups per coverage
   * @throws IOException when the source cannot be read
   */
  Map<Variable, List<AxisGroup>> getAllCoverages() throws IOException;

  /**
   * Returns all coverages for the requested variable. Most variables can be represented by only one axis group, but
   * some can be associated with multiple axis groups.
   *
   * @param fullName name of the coverage variable
   *
   * @return the list of axes groups
   * @throws IOException when the source cannot be read, or when the variable is not a coverage
   */
  List<AxisGroup> getCoverages(String fullName) throws IOException;
}
