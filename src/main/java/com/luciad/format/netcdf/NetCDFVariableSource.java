package com.luciad.format.netcdf;

import com.luciad.internal.format.netcdf.coverage.AxisGroup;
import com.luciad.internal.format.netcdf.coverage.AxisKind;
import com.luciad.util.KeyValuePair;
import ucar.nc2.Variable;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.NetcdfDataset;

import java.io.Closeable;
import java.io.IOException;

/**
 * This class is used to hold the NetCDF file a variable is read from, the
 * variable itself, the {@link AxisGroup} and {@link NetCDFDataInfo} belonging
 * to the variable, and the dataset that is closed on {@link #dispose()}.
 */
public final class NetCDFVariableSource implements Closeable {

  private final String source;
  private final Variable variable;
  private final AxisGroup gridSpec;
  private final NetCDFDataInfo info;
  /**
   * Owned by this object: dispose and close both close it.
   */
  private final NetcdfDataset dataset;

  /**
   * Create a new {@link NetCDFVariableSource} consisting of a source variable and the
   * {@link AxisGroup} that was created for it
   *
   * @param source     The file where the variable is read from
   * @param variable   The variable from the NetCDF file.
   * @param gridSpec   The {@link AxisGroup} for the variable.
   * @param info       The metadata from the {@link NetCDFDataInfo}.
   * @param dataset    The dataset the variable belongs to.
   */
  public NetCDFVariableSource(String source, Variable variable, AxisGroup gridSpec, NetCDFDataInfo info,
                              NetcdfDataset dataset) {
    this.source = source;
    this.variable = variable;
    this.gridSpec = gridSpec;
    this.info = info;
    this.dataset = dataset;
  }

  /**
   * Returns the source file where data was read from.
   *
   * @return the original source file
   */
  public String getSource() {
    return source;
  }

  /**
   * Returns the variable.
   *
   * @return The variable.
   */
  public Variable getVariable() {
    return variable;
  }

  /**
   * Returns the {@link AxisGroup} for this {@link #getVariable()}
   * and {@link #getInfo()}.
   *
   * @return The {@link AxisGroup} to be used to access the
   * {@link #getVariable()}.
   */
  public AxisGroup getGridSpec() {
    return gridSpec;
  }

  /**
   * Returns the {@link NetCDFDataInfo} for this {@link NetCDFVariableSource} describing the
   * {@link #getGridSpec()} of its {@link #getVariable()}.
   *
   * @return The {@link NetCDFDataInfo} belonging to the {@link #getVariable()}
   * and {@link #getGridSpec()}.
   */
  public NetCDFDataInfo getInfo() {
    return info;
  }

  /**
   * Disposes of this {@link NetCDFVariableSource} set, clearing any resources.
   *
   * @throws IOException when a resource fails to close
   */
  public void dispose() throws IOException {
    dataset.close();
  }

  /**
   * Returns whether this variable source has the same grid as the given other variable source.
   * Grids with a staggered latitude axis are always considered the same.
   *
   * @param aOther another variable source
   * @return {@code true} if they have the same grid, {@code false} otherwise.
   */
  public boolean isSameGrid(NetCDFVariableSource aOther) {
    // Throws NullPointerException if aOther is null.
    AxisGroup otherGridSpec = aOther.getGridSpec();
    NetCDFDataInfo otherInfo = aOther.getInfo();
    // The staggered-axis test is an OR, so if either grid has one, the grids count as the same
    // even when specs and infos differ.
    return (gridSpec.equals(otherGridSpec) && info.matches(otherInfo)) ||
           hasStaggeredAxis(gridSpec, otherGridSpec);
  }

  /**
   * True when both latitude axes and their full names exist and either name contains "_stag" after
   * the first character; a name starting with "_stag" does not count because indexOf must be
   * greater than 0.
   */
  private static boolean hasStaggeredAxis(AxisGroup gridSpec, AxisGroup otherGridSpec) {
    CoordinateAxis latAxis = latitudeAxis(gridSpec);
    CoordinateAxis otherLatAxis = latitudeAxis(otherGridSpec);
    return latAxis != null && otherLatAxis != null && latAxis.getFullName() != null && otherLatAxis.getFullName() != null &&
           (latAxis.getFullName().indexOf("_stag") > 0 || otherLatAxis.getFullName().indexOf("_stag") > 0);
  }

  private static CoordinateAxis latitudeAxis(AxisGroup aGroup) {
    for (KeyValuePair<AxisKind, CoordinateAxis> roleAxis : aGroup.getRoleAxes()) {
      if (roleAxis.getKey() == AxisKind.LATITUDE) {
        return roleAxis.getValue();
      }
    }
    return null;
  }

  /**
   * Delegates to dispose, so try-with-resources closes the dataset.
   */
  @Override
  public void close() throws IOException {
    dispose();
  }
}
